package unnamed;

import com.license4j.HardwareID;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class LicenseReport {

    private String productName = "";

    private String userLogin = "";
    private String userName = "";
    private String userMail = "";
    private String userCompany = "";

    private String customer = "";
    private String licenseType = "";
    private String licenseEdition = "";
    private String licenseKey = null;
    private String hardwareId = "";
    private String timestamp = "";
    private int count = 0;
    private Date expiryDate = null;
    private String validFrom = "";
    private String validUntil = "";
    private boolean activated = false;
    private String notes = "";

    private Component parent;
    private File file;
    private String url;

    private AppContext config;
    private String subject;

    public LicenseReport(Component parent, AppContext config, String productName) {
        subject = strings[21];
        url = strings[2];
        file = null;
    }

    public LicenseReport(Component parent, AppContext config, String productName, File file) {
        subject = strings[13];
        url = strings[30];
        this.file = null;
        this.file = file;
        loadFromFile(file);
    }

    public LicenseReport(Component parent, AppContext config, String productName, LaunchInfo li) {
        subject = strings[21];
        url = strings[2];
        file = null;
        this.parent = parent;
        this.config = config;
        this.productName = productName;
        License2 l = config.getLicense();
        userLogin = l.getUserLogin();
        userName = l.getField(UserField.USER_NAME);
        userMail = l.getField(UserField.USER_MAIL);
        userCompany = l.getField(UserField.USER_COMPANY);
        customer = config.getCustomer();
        licenseType = config.getLicenseType();
        licenseEdition = config.getLicenseEdition();
        licenseKey = li.getLicenseKey(true);
        hardwareId = HardwareID.getHardwareIDFromHostName();
        timestamp = licenseReport_timestampFormat.format(new Date());
        url = strings[2];
        subject = strings[21];
    }

    public String buildReport() {
        String header = "";

        header = (new StringBuilder(String.valueOf(header))).append(strings[10]).toString();
        String withSubject = (new StringBuilder(String.valueOf(subject))).append(strings[38]).toString();

        String expiryText = "";
        String subscription = "";
        if (count > 0) {
            expiryText = licenseReport_dateFormat.format(expiryDate);
            subscription = (new StringBuilder(String.valueOf(expiryText))).append(strings[37]).append(count).append("").toString();
        }

        String productLabel = strings[7];
        String withProduct = (new StringBuilder(String.valueOf(withSubject))).append(productLabel).append(getProductName()).append(strings[38]).toString();
        String withTimestamp = (new StringBuilder(String.valueOf(withProduct))).append(strings[26]).append(timestamp).append(strings[38]).toString();
        String withLicense = (new StringBuilder(String.valueOf(withTimestamp))).append(strings[51]).append(licenseType).append("").append(licenseEdition).append("").append(customer).append(strings[38]).toString();
        String withHardwareId = (new StringBuilder(String.valueOf(withLicense))).append(strings[23]).append(hardwareId).append(strings[38]).toString();
        String withUserLogin = (new StringBuilder(String.valueOf(withHardwareId))).append(strings[50]).append(userLogin).append(strings[38]).toString();
        String withUserName = (new StringBuilder(String.valueOf(withUserLogin))).append(strings[45]).append(userName).append(strings[16]).append(userCompany).append(strings[38]).toString();
        String withUserMail = (new StringBuilder(String.valueOf(withUserName))).append(strings[47]).append(userMail).append(strings[38]).toString();
        String withLicenseKey = (new StringBuilder(String.valueOf(withUserMail))).append(strings[3]).append(licenseKey).append(strings[38]).toString();
        String withSubscription = (new StringBuilder(String.valueOf(withLicenseKey))).append(strings[34]).append(subscription).append(strings[38]).toString();
        String withValidFrom = (new StringBuilder(String.valueOf(withSubscription))).append(strings[19]).append(validFrom).append(strings[38]).toString();
        String withValidUntil = (new StringBuilder(String.valueOf(withValidFrom))).append(strings[1]).append(validUntil).append(strings[38]).toString();
        String withActivated = (new StringBuilder(String.valueOf(withValidUntil))).append(strings[46]).append(activated).append(strings[38]).toString();
        String report = (new StringBuilder(String.valueOf(withActivated))).append(strings[18]).toString();
        return report;
    }

    public void copyToClipboard() {
        String report = buildReport();
        StringSelection stringSelection = new StringSelection(report);
        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
        clpbrd.setContents(stringSelection, null);
    }

    public void openInBrowser() throws IOException, URISyntaxException {
        String report = buildReport();
        browseUrl(url, subject, report);
    }

    public void browseUrl(String url, String subject, String body) throws IOException, URISyntaxException {
        String strUrl = String.format(strings[40], new Object[]{url, urlEncode(subject), urlEncode(body)});
        Desktop desktop = Desktop.getDesktop();
        URI u = new URI(strUrl);
        desktop.browse(u);
    }

    private static final String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, strings[25]).replace("", strings[22]);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    public boolean saveToFile(File dir) {
        boolean rtn = false;

        if (dir != null) {
            String cleanTimestamp = timestamp.replace("", "");
            cleanTimestamp = cleanTimestamp.replace(" ", "");
            String fileName = (new StringBuilder(String.valueOf(customer))).append("").append(cleanTimestamp).append(strings[43]).toString();
            String path = (new StringBuilder(String.valueOf(dir.getAbsolutePath()))).append(File.separator).append(fileName).toString();
            try (FileWriter fw = new FileWriter(path)) {
                PrintWriter writer = new PrintWriter(fw);
                writer.println(buildReport());
                writer.close();
                file = new File(path);
                rtn = true;
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(parent, (new StringBuilder(strings[17])).append(path).toString(), strings[36], 2);
                Log.logger.error((new StringBuilder(strings[32])).append(Log.stackTraceToString(ex)).toString());
                rtn = false;
            }

        }
        return rtn;
    }

    public void loadFromFile(File file) {
        if (file.exists()) {
            try (FileReader fr = new FileReader(file)) {
                parseLines(new BufferedReader(fr));
            } catch (Exception ex) {
                if (Log.logger != null) {
                    Log.logger.error((new StringBuilder(strings[29])).append("").append(strings[9]).append(file.getAbsolutePath()).toString());
                    Log.logger.error(Log.stackTraceToString(ex));
                } else {
                    System.err.println((new StringBuilder(strings[35])).append("").append(strings[8]).append(file.getAbsolutePath()).toString());
                }
            }
        } else {
            if (Log.logger != null) {
                Log.logger.error((new StringBuilder(strings[48])).append(file.getAbsolutePath()).toString());
            } else {
                System.err.println((new StringBuilder(strings[33])).append(file.getAbsolutePath()).toString());
            }
        }
    }

    public void parseLines(BufferedReader br) {
        String line = null;
        String tag = "";
        try {
            if (br != null) {
                while ((line = br.readLine()) != null) {
                    String str[] = line.split(strings[44]);
                    if (str.length > 0) {
                        tag = str[0];
                        String value = "";
                        if (str.length == 1) {
                            value = (str.length <= 1) ? "" : str[1].trim();
                        } else {
                            value = str[1].trim();
                        }

                        if (tag.equals(strings[42])) {
                            // user name and company share one line
                            String nameParts[] = value.split("");
                            if (nameParts.length > 0) {
                                userName = nameParts[0].trim();
                            }
                            if (nameParts.length > 1) {
                                userCompany = nameParts[1].trim();
                            }
                        } else if (tag.equals(strings[41])) {
                            userMail = value;
                        } else if (tag.equals(strings[4])) {
                            // license type, edition and customer share one line
                            String licenseParts[] = value.split("");
                            if (licenseParts.length > 0) {
                                licenseType = licenseParts[0].trim();
                            }
                            if (licenseParts.length > 1) {
                                licenseParts = licenseParts[1].split(strings[5]);
                                if (licenseParts.length > 0) {
                                    licenseEdition = licenseParts[0].trim();
                                }
                                if (licenseParts.length > 1) {
                                    customer = licenseParts[1].trim();
                                }
                            }
                        } else if (tag.equals(strings[0])) {
                            String subscriptionTime = "";
                            String parts[] = value.split(" ");
                            if (parts.length > 0) {
                                subscriptionTime = parts[0].trim();
                            }
                            if (parts.length > 1) {
                                int idxOpen = parts[1].indexOf("");
                                int idxClose = parts[1].indexOf("");
                                count = Integer.valueOf(parts[1].substring(idxOpen + 1, idxClose).trim()).intValue();
                            }
                            try {
                                expiryDate = licenseReport_dateFormat.parse(subscriptionTime);
                            } catch (Exception ex) {
                                Log.logger.error(strings[20]);
                            }
                        } else if (tag.equals(strings[31])) {
                            validFrom = value;
                        } else if (tag.equals(strings[52])) {
                            validUntil = value;
                        } else if (tag.equals(strings[28])) {
                            activated = value.toLowerCase().equals(strings[49]);
                        } else if (tag.equals(strings[27])) {
                            userLogin = value;
                        } else if (tag.equals(strings[11])) {
                            licenseKey = value;
                        } else if (tag.equals(strings[24])) {
                            hardwareId = value;
                        } else if (tag.equals(strings[39])) {
                            timestamp = value;
                        }
                    }

                }
                br.close();
            } else {
                if (Log.logger != null) {
                    Log.logger.error((new StringBuilder(strings[33])).append(file.getAbsolutePath()).toString());
                } else {
                    System.err.println((new StringBuilder(strings[33])).append(file.getAbsolutePath()).toString());
                }
            }
        } catch (Exception ex) {
            Log.logger.error((new StringBuilder(strings[12])).append(tag).append(strings[8]).append(file.getAbsolutePath()).toString());
            Log.logger.error(ex.getStackTrace());
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public boolean getActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCustomer() {
        return customer;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public String getLicenseEdition() {
        return licenseEdition;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
    public static final SimpleDateFormat licenseReport_dateFormat;
    public static final SimpleDateFormat licenseReport_timestampFormat;
    private static final String strings[];

    static {
        String decoded[] = new String[53];
        int filled = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 54;
        boolean secondBlob = false;

        // each chunk is prefixed by its length; the first chunk has length 7
        while (true) {
            position++;
            char chars[] = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;

                    case 1:
                        mask = 59;
                        break;

                    case 2:
                        mask = 79;
                        break;

                    case 3:
                        mask = 30;
                        break;

                    case 4:
                        mask = 45;
                        break;

                    case 5:
                        mask = 124;
                        break;

                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[filled++] = (new String(chars)).intern();

            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            key = 109;
            secondBlob = true;
        }

        strings = decoded;
        licenseReport_dateFormat = new SimpleDateFormat(strings[14]);
        licenseReport_timestampFormat = new SimpleDateFormat(strings[15]);
    }
}
