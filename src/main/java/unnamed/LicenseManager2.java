/*
 * Loads, validates and saves a product license through the license4j library, reporting to the log
 * and through Swing dialogs. verifyLicense drives the flow: setupLicensePaths works out the
 * license directory and the primary and secondary file locations, readLicense picks a source and
 * parses it, and the validation status then decides whether the license dialog is forced. The
 * distribution is tracked in three fields (requested, stored, current), and setLicenseType copies
 * the chosen one into AppInfo. setupLicensePaths must run before readLicense, because readLicense
 * uses licensePath, secondaryFile and primaryFile. Once applyLicense has run, writeLicenseFile
 * returns without writing.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseManager2
{
  /**
   * Text for log messages, message keys, file suffixes and header markers. The static initializer
   * fills it once, and every use reads a fixed index.
   */
  private static final String[] stringTable;
  public  static final String KEY_TAG;
  public  static final String KEY_PREFIX;
  public  static final String VERSION_PATTERN;
  public  static final String PRODUCT_ID;
  /**
   * Parsed in readLicense to compare against a license's generation date.
   */
  private static String buildDatePattern;
  private static Icon dialogIcon;

  /**
   * Install path plus licenseFileSuffix, set by resolveLicensePath. readLicense reads this file
   * only when a requested type is defined.
   */
  private String licensePath = null;  // used to resolve location and license file
  private File licenseFile = null;

  private License license;
  private static String licenseFileSuffix;
  /**
   * Package-private. Every change made by this class goes through setLicenseType, which keeps
   * AppInfo in step.
   */
  Distribution licenseType = Distribution.UNDEFINED;
  private Distribution storedType = null;     // type in primary license
  private Distribution requestedType = null;  // type parameter on EDF start up
  private Distribution currentType = null;    // type used for validation

  private File primaryFile = null;
  private Component owner = null;
  private ProductType product;

  /**
   * Set once readLicense has compared a generation date with the build date; loadLicenseFromString
   * clears it.
   */
  private boolean generationDateChecked = false;
  private boolean upgradeAvailable = false;
  /**
   * Passed to LicenseParser.applyTrialSettings after each successful read and each accepted
   * auto-activation.
   */
  public boolean trialAllowed = true;  // Initially true;  may be set to false further on

  /**
   * False only when the license directory was missing and mkdirs failed.
   */
  private boolean pathReady = false;
  private File secondaryFile = null;
  private String licenseLocation = "";

  private String fileContent;

  public License getLicense()
  {
    return license;
  }

  public void setLicense(License license)
  {
    this.license = license;
  }

  public File getLicenseFile()
  {
    return licenseFile;
  }

  public void setLicenseFile(File licenseFile)
  {
    this.licenseFile = licenseFile;
  }

  public ProductType getProduct()
  {
    return product;
  }

  public Distribution getLicenseType()
  {
    return licenseType;
  }

  public void setLicenseType(Distribution licenseType)
  {
    this.licenseType = licenseType;
    AppInfo.setDistribution(licenseType);
  }

  public boolean isPathReady()
  {
    return pathReady;
  }

  public File getPrimaryFile()
  {
    return primaryFile;
  }

  public File getSecondaryFile()
  {
    return secondaryFile;
  }

  public String getUserFullName()
  {
    return userFullName;
  }

  private String userFullName = "";

  public String getLicenseLocation()
  {
    return licenseLocation;
  }

  public Distribution getRequestedType()
  {
    return requestedType;
  }

  public Distribution getCurrentType()
  {
    return currentType;
  }

  public void setCurrentType(Distribution currentType)
  {
    this.currentType = currentType;
  }

  public boolean isGenerationDateChecked()
  {
    return generationDateChecked;
  }

  public String getFileContent()
  {
    return fileContent;
  }
    
  public LicenseManager2(ProductType product, License license, File licenseFile)
  {
    this.product = product;
    this.license = license;
    this.licenseFile = licenseFile;
  }

  public LicenseManager2(ProductType product)
  {
    this.product = product;
  }

  /**
   * Returns true only when, after any dialog, the context reports a valid license status and the
   * license type is neither null nor UNDEFINED. Any status other than valid, and any license that
   * needs activation, overrides the forceAuthentication argument to true.
   */
  public boolean verifyLicense(AppContext context, boolean forceAuthentication)
  {
    JFrame frame = new JFrame();

    // The frame is never made visible; it only parents the dialogs shown below.
    owner = frame; // let's use the frame in all popups

    setupLicensePaths(frame, context);

    license = readLicense(frame);

    if (license != null)
    {
      String license_string = null;
      
      license_string = license.getLicenseString();
      
      if (license_string == null)
        license_string = stringTable[0];
      else if (license_string.indexOf("") > -1)
        license_string = license_string.substring(0, license_string.indexOf("") + 1);
        
      Log.logger.info(stringTable[46] + license_string);
      
      // An edition mismatch returns false at once, before any validation dialog or license dialog.
      if (!License2.checkEdition(context.getEdition())) {
      return false;
    }

      if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID)
      {
        // Activation counts as not needed only when the license does not require it and the
        // remaining activation days are not zero. A count of exactly zero forces authentication
        // even when activation is not required.
        if ((!license.isActivationRequired())
        &&  (license.getLicenseActivationDaysRemaining(null) != 0))
        {
          // no activation is required
        }
        else
        {
          // activation required
          forceAuthentication = true;
          Log.logger.info(stringTable[34]);
          JOptionPane.showMessageDialog(frame, Messages2.getString(stringTable[38]), 
                                        Messages2.getString(stringTable[20]), 
                                                       JOptionPane.WARNING_MESSAGE);;        
        }
      }
      else if (license.getValidationStatus() == null)
      {
        Log.logger.info(stringTable[24]);
        JOptionPane.showMessageDialog(frame, Messages2.getString(stringTable[32]), 
                                      Messages2.getString(stringTable[62]), 
                                                     JOptionPane.ERROR_MESSAGE);  
        forceAuthentication = true;
      }
      else if ((license.getValidationStatus() == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED)
          ||  (license.getValidationStatus() == ValidationStatus.LICENSE_EXPIRED))
      {
        String title = "";
        String msg = "";
        // The expiry date is formatted with a pattern from the table and appears in both the
        // dialog and the log.
        String expiredDate = new SimpleDateFormat(stringTable[43]).format(license.getLicenseText()
            .getLicenseExpireDate());
        msg = Messages2.getString(stringTable[27]) + " " + expiredDate + stringTable[39];
        title = Messages2.getString(stringTable[11]);
        Log.logger.info(stringTable[51] + expiredDate);
        
        Log.logger.info(stringTable[25]);
        JOptionPane.showMessageDialog(frame, msg + Messages2.getString(stringTable[54]), title, 
                                      JOptionPane.WARNING_MESSAGE);  
        forceAuthentication = true;
      }
      else
      {
        String title = "";
        String msg = "";
        msg = Messages2.getString(stringTable[47]) + license.getValidationStatus() + "";
        title = Messages2.getString(stringTable[49]);
        Log.logger.info(msg);
        Log.logger.info(stringTable[25]);
        JOptionPane.showMessageDialog(frame, msg + Messages2.getString(stringTable[54]), title, 
                                      JOptionPane.WARNING_MESSAGE);        
        forceAuthentication = true;
      }
    }
    else
    {
      // When no license was read, the dialog opens only if the caller or the context asked for
      // authentication.
      if (context.isAuthenticationRequested())
        forceAuthentication = true;
    }

    if (forceAuthentication)
      FeatureChecker.showLicenseDialog(frame, context);

    // The status is read from the context after the optional dialog, so the dialog's outcome feeds
    // the result.
    boolean rc = context.getLicenseStatus().isValid();
       
    if ((getLicenseType() == null)
    ||  (getLicenseType() == Distribution.UNDEFINED)
    ||  (!rc))
    {
      rc = false;
      Log.logger.info(stringTable[42]);
    }
    else
    {
      rc = true;
    }

    return rc;  
  }

  /**
   * Resets requestedType to UNDEFINED first. For products other than MYSURVEYADMIN,
   * resolveLicensePath may set it back to EDFSTANDARD and also adds an extension to the file
   * names. Both branches use the context's license directory; only the file prefix source differs.
   */
  public boolean setupLicensePaths(Component owner, AppContext context)
  {
    this.owner = owner;

    requestedType = Distribution.UNDEFINED;

    String filePrefix = "";
    String fileExtension = "";
    Path fullPath = AppPaths.DEFAULT_PATH;

    switch (this.getProduct())
    {
      case MYSURVEYADMIN:
      {
        filePrefix = ProductType.MYSURVEYADMIN.getFilePrefix();

        fullPath = context.getLicenseDirectory();

        break;
      }
      default:
      {
        filePrefix = context.getLicenseFilePrefix();

        fullPath = context.getLicenseDirectory();

        if (resolveLicensePath(context))
        {
          fileExtension = stringTable[28];
        }

        break;
      }
    }

    File directory = fullPath.toFile();
    // Assumed ready, and cleared only when the directory is absent and cannot be created.
    pathReady = true;

    if (!directory.exists())
    {
      if (!directory.mkdirs())
      {        
        String msg = Messages2.getString(stringTable[30]);
        String title = Messages2.getString(stringTable[29]);

        msg += fullPath;
        JOptionPane.showMessageDialog(owner, msg, title, JOptionPane.ERROR_MESSAGE);
        pathReady = false;
      }
    }

    // The primary and secondary files share the prefix and extension and differ only in the last
    // suffix. Both are set even when the directory could not be made, so readLicense always finds
    // them non-null after this call.
    primaryFile = fullPath.resolve(filePrefix + fileExtension + stringTable[3]).toFile();
    secondaryFile = fullPath.resolve(filePrefix + fileExtension + stringTable[16]).toFile();

    return isPathReady();
  }

  /**
   * Besides returning whether the install-path license file exists, this sets requestedType to
   * EDFSTANDARD when it does. When it does not, requestedType is left unchanged.
   */
  public boolean resolveLicensePath(AppContext context)
  {
    licensePath = context.getInstallPath() + licenseFileSuffix;

    if (new File(licensePath).exists())
    {
      requestedType = Distribution.EDFSTANDARD;

      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Sets the requested, current and stored types all to the given distribution and marks the
   * manager initialized. From then on, writeLicenseFile skips every write.
   */
  public void applyLicense(License license, Distribution distribution)
  {
    this.license = license;
    requestedType = distribution;
    currentType = distribution;
    storedType = distribution;

    setLicenseType(currentType); // Set with distribution

    initialized = true;
  }

  private String activationCode = null;

  private String serverUrl = null;

  private boolean initialized = false;

  private String machineId = null;

  private String organizationName = null;

  /**
   * Uses one of three sources. If a requested type is defined, it reads the install-path file; an
   * existing secondary file then either supplies the type through its header or replaces the
   * content. Otherwise it reads the secondary file and strips its header. If neither source
   * applied, or an IOException was thrown, it falls back to the primary file.
   */
  public License readLicense(Component owner)
  {
    try
    {
      String content = "";
      boolean needLicenseDetected = false;

      licenseLocation = "";
      boolean requestedPath = false;

      if (Distribution.isDefined(requestedType))
      {
        requestedPath = true;
        needLicenseDetected = true;

        licenseLocation = licensePath;
      
        content = FileUtils.readFileToString(new File(licensePath));

        currentType = requestedType;

        if (secondaryFile.exists())
        {
          String secondaryContent = FileUtils.readFileToString(secondaryFile);

          storedType = Distribution.EDFSTANDARD;

          // A secondary file that begins with the header marker contributes only its type,
          // defaulting to EDFSTANDARD. A file without that marker is taken whole as the license
          // text, replacing the install-path content.
          if (secondaryContent.startsWith(stringTable[7]))
          {
            storedType = Distribution.fromHeader(secondaryContent);

            if (!Distribution.isDefined(storedType))
            {
                storedType = Distribution.EDFSTANDARD;
            }
          }
          else
          {
            content = secondaryContent;
          }

          currentType = storedType;

          Log.logger.info(stringTable[53] + currentType.getName() + stringTable[41] + licenseLocation);
        }
      }
      else
      {
        requestedPath = false;
        storedType = Distribution.UNDEFINED;

        licenseLocation = secondaryFile.getAbsolutePath();
        if (secondaryFile.exists())
        {
          needLicenseDetected = true;

          content = FileUtils.readFileToString(secondaryFile);

          if (content.startsWith(stringTable[19]))
          {
            storedType = Distribution.fromHeader(content);
            int i = content.lastIndexOf(stringTable[19]);

            // The license text starts four characters after the start of the last marker. For
            // example, a marker at index 10 in a 30-character file gives text from index 14. If
            // nothing follows, the content becomes empty and is treated as not licensed.
            if (content.length() > i + 4) {
              content = content.substring(i + 4);
            } else {
              content = "";
            }
          }
          currentType = storedType;

          Log.logger.info(stringTable[58] + currentType.getName() + stringTable[6] + licenseLocation);
        }
      }

      if (needLicenseDetected) {
        if (content.startsWith(""))
        {
          // When the text splits on spaces into more than four tokens and the second token matches
          // a table entry, the third and fourth tokens become userFullName.
          String[] parts = content.split(" ");
       
          if (parts.length > 4)
          {
            if (parts[1].equals(stringTable[17]))
            {
              userFullName = parts[2] + " " + parts[3];
            }
          }
        }
        
        if (content.equals(""))
        {
          // not licensed
          license = null;
        }
        else
        {
          license = new LicenseParser(content, product).parse(false);

          // Only a license read from the secondary file is checked against its header type; a
          // requested path keeps the type derived above.
          if (!requestedPath)
          {
            Distribution storedTypeFile = LicenseParser.getDistribution(license);

            if (storedTypeFile != currentType)
            {
              if (storedTypeFile != null)
              {
                Log.logger.error(stringTable[21] + currentType.getName() + stringTable[14] + storedTypeFile.getName()+ "");
              }
              else
              {
                // storedTypeFile == null
                Log.logger.error(stringTable[23]);
              }

              if ((license == null) || (license.getLicenseText() == null))
              {
                Log.logger.error(stringTable[45] + content);
              }
              else
              {
                // This local shadows the boolean field of the same name, which is set separately
                // below.
                Long generationDateChecked = license.getLicenseText().getLicenseGenerationDateTime();
                if (generationDateChecked != null)
                {
                  Date licenceDate = new Date(generationDateChecked);
                  Log.logger.error(stringTable[36] + licenceDate);

                  Date buildDate = new Date();
                  // If the build date pattern fails to parse, buildDate stays at the current time,
                  // so only a generation date in the future counts as newer.
                  try
                  {
                    buildDate = DateFormats.getBuildDateFormat().parse(
                                                         buildDatePattern);
                  }
                  catch (ParseException pe)
                  {
                    Log.logger.error(stringTable[37] + buildDatePattern);
                  }

                  this.generationDateChecked = true;

                  // A license generated after the build date counts as an upgrade.
                  if (licenceDate.compareTo(buildDate) > 0)
                  {
                    upgradeAvailable = true;
                  }
                  else
                  {
                    upgradeAvailable = false;
                  }
                }

                // When the generation date is null, upgradeAvailable keeps whatever value it had
                // from an earlier call.
                if (upgradeAvailable)
                {
                  String title = Messages2.getString(stringTable[8]);

                  String msg = MessageFormat.format(Messages2.getString(stringTable[61]),
                                                                    currentType,
                                                                    storedTypeFile);

                  JOptionPane.showMessageDialog(owner, msg, title, JOptionPane.WARNING_MESSAGE, dialogIcon);

                  Log.logger.error(MessageFormat.format(stringTable[35], currentType, storedTypeFile));

                  // On an upgrade the license's own type is adopted, and the secondary file is
                  // rewritten with that type in its header, unless applyLicense has already run.
                  currentType = storedTypeFile;

                  writeLicenseFile(secondaryFile, currentType.getName(), license.getLicenseString());
                }
                else  // upgreadAvailable == false
                {
                  String title = Messages2.getString(stringTable[63]);
                  String msg = Messages2.getString(stringTable[48]);
                  JOptionPane.showMessageDialog(owner, msg, title, JOptionPane.INFORMATION_MESSAGE, dialogIcon);
                }
              }
            }
          }

          // The primary file's extracted content is kept for getFileContent, whichever source
          // produced the license.
          if (primaryFile.exists())
          {
            fileContent = FileUtils.readFileToString(primaryFile);

            fileContent = extractLicense(fileContent);
          }
        }

        if (license == null)
        {
          setLicense(null);

          // currentType falls back to UNDEFINED only when a type had been requested. Otherwise it
          // keeps the stored type taken from the header.
          if (requestedType != Distribution.UNDEFINED)
          {
            requestedType = Distribution.UNDEFINED;
            currentType = Distribution.UNDEFINED;
          }

          setLicenseType(currentType);
        }
        else
        {
          // License exists from above read
          setLicenseType(currentType);

          LicenseParser.applyTrialSettings(license, trialAllowed);

          setLicense(license);
        }

        // Returns whenever a candidate source was found, even with a null license, so the primary
        // fallback below is not tried.
        return license;
      }  // needLicenseDetected
    }
    catch (IOException e)
    {
      Log.logger.warn(e);
    }

    // Reached only when no candidate source existed or reading one threw an IOException.
    try
    {
      if (primaryFile.exists())
      {
        String fileContent = FileUtils.readFileToString(primaryFile);

        storedType = Distribution.fromHeader(fileContent);
        currentType = storedType;

        this.fileContent = extractLicense(fileContent);

        Log.logger.info(stringTable[1] + currentType.getName() + stringTable[6] + primaryFile);

        // Unlike the secondary-file read, this parses with the arguments 3 and the default key.
        license = new LicenseParser(this.fileContent, 3, LicenseParser.DEFAULT_KEY, getProduct()).parse();
        setLicenseType(currentType);
      }

      return license;
    }
    catch (IOException e)
    {
      Log.logger.error(e);
      return null;
    }
  }

  /**
   * Overwrites the file with a header line built by addLicenseMarkers, followed by the content
   * with no trailing newline. It returns true without writing once applyLicense has run. On an
   * IOException it logs the error, shows an error dialog and returns false.
   */
  public boolean writeLicenseFile(File destinationFile, String type, String content)
  {
    if (initialized)
    {
      return true;
    }

    try (FileWriter fileWriter = new FileWriter(destinationFile, false))
    {
      PrintWriter out = new PrintWriter(fileWriter);

      out.println(addLicenseMarkers(type));
      out.print(content);

      // Closing the PrintWriter flushes it and closes the FileWriter. The try-with-resources close
      // then runs on an already closed writer.
      out.close();

      Log.logger.info(stringTable[22] + type + stringTable[12] + destinationFile.getAbsolutePath());
    }
    catch (IOException e)
    {
      Log.logger.error(stringTable[40] + type + stringTable[18] + destinationFile.getAbsolutePath());
      Log.logger.error(e);

      String msg = Messages2.getString(stringTable[44]);
      String title = Messages2.getString(stringTable[9]);

      msg += ("\n" + destinationFile.getAbsolutePath());

      JOptionPane.showMessageDialog(owner, msg, title, JOptionPane.ERROR_MESSAGE);

      return false;
    }

    return true;
  }

  /**
   * Builds the header line that writeLicenseFile writes, with the type name between two markers
   * from the table.
   */
  public static String addLicenseMarkers(String string)
  {
    return stringTable[55] + string + stringTable[10];
  }

  /**
   * Returns the text between the leading marker and the next closing marker after it. The input
   * must start with that marker and contain the closing marker later, or the substring bounds are
   * invalid.
   */
  public static String stripLicenseMarkers(String string)
  {
    String marker = stringTable[33];

    return string.substring(marker.length(), string.indexOf(stringTable[4], marker.length()));
  }

  /**
   * Null input gives an empty string. Headered text gives whatever follows four characters after
   * the start of the last marker, or an empty string if nothing follows. Text without a header is
   * returned unchanged.
   */
  public String extractLicense(String data)
  {
    String licenseString = "";

    if (data == null)
    {
      return licenseString;
    }

    if (data.startsWith(stringTable[19]))
    {
      int i = data.lastIndexOf(stringTable[19]);

      if (data.length() > i + 4)
      {
        licenseString = data.substring(i + 4);
      }
    }
    else
    {
      licenseString = data;
    }

    return licenseString;
  }

  private boolean trialMode = false;

  public boolean isTrialMode()
  {
    return trialMode;
  }

  public void setTrialMode(boolean trialMode)
  {
    this.trialMode = trialMode;
  }

  public String getMachineId()
  {
    return machineId;
  }

  public void setMachineId(String machineId)
  {
    this.machineId = machineId;
  }

  public String getOrganizationName()
  {
    return organizationName;
  }

  public void setOrganizationName(String organizationName)
  {
    this.organizationName = organizationName;
  }

  public String getContactEmail()
  {
    return contactEmail;
  }

  public void setContactEmail(String contactEmail)
  {
    this.contactEmail = contactEmail;
  }

  private String contactEmail = null;

  public String getServerUrl()
  {
    return serverUrl;
  }

  public void setServerUrl(String serverUrl)
  {
    this.serverUrl = serverUrl;
  }

  public String getActivationCode()
  {
    return activationCode;
  }

  public void setActivationCode(String activationCode)
  {
    this.activationCode = activationCode;
  }

  /**
   * Returns an empty string whenever the license, its text or the requested field is missing, so
   * callers never receive null.
   */
  public String getUserField(UserField field)
  {

    if (license == null)
    {
      return "";
    }

    LicenseText text = license.getLicenseText();
    if (text == null)
    {
      return "";
    }

    switch (field)
    {
    case USER_NAME:
      return text.getUserFullName() != null ? text.getUserFullName() : "";
    case USER_MAIL:
      return text.getUserEMail() != null ? text.getUserEMail() : "";
    case USER_COMPANY:
      return text.getUserCompany() != null ? text.getUserCompany() : "";
    }

    return "";
  }

  /**
   * Only parses trimmed text, clearing generationDateChecked and currentType along the way. The
   * result is not stored, and licenseType is not changed.
   */
  public License loadLicenseFromString(String fileContents)
  {

    generationDateChecked = false;

    currentType = Distribution.UNDEFINED;

    String content = fileContents.trim();

    return new LicenseParser(content, 3, LicenseParser.DEFAULT_KEY,
                                                          product).parse();
  }

  /**
   * Keeps the auto-activated license only when activation completed or was never required. It then
   * brings the current type in line with the type inside that license. Finally it rewrites the
   * secondary file, storing the full license string only when activation completed and a fixed
   * table text otherwise.
   */
  public void autoActivateLicense()
  {
    License license = getLicense();

    if (license != null)
    {
      // Only this local is reassigned here; the field changes later through setLicense.
      license = LicenseValidator.autoActivate(license);

      if ((license.isActivationCompleted())
      ||  (!license.isActivationRequired()))
      {
        setLicense(license);

        Distribution distributionFromActivatedLicense =
        LicenseParser.getDistribution(
                                                                       license);
        if (distributionFromActivatedLicense != getCurrentType())
        {
          Log.logger.error(stringTable[56] + getCurrentType().getName() + stringTable[60] + distributionFromActivatedLicense.getName()+ "");
          Log.logger.error(stringTable[57] + distributionFromActivatedLicense.getName());

          setCurrentType(distributionFromActivatedLicense);
        }

        setLicenseType(getCurrentType()); // Set with distribution

        Distribution distributionFromSecondarySource = getCurrentType();

        String licenseText = stringTable[13];

        if (license.isActivationCompleted())
        {
          // this.license is the same object as the local one here, because setLicense ran above.
          licenseText = this.license.getLicenseString();
        }

        writeLicenseFile(getSecondaryFile(), distributionFromSecondarySource.getName(),
                                                                              licenseText);

        LicenseParser.applyTrialSettings(this.license, trialAllowed);
      }
    }

  }

  /**
   * Fills a 64-slot table from two blocks. Each block's first entry length is given up front, and
   * every later length is the character that follows the previous entry. Each character is XORed
   * with its block key and with the mask value at its position modulo 7, and each result is
   * interned before the named constants and the icon are taken from it.
   */
  static
  {
    String[] table = new String[64];
    int count = 0;

    // Two blocks of length-prefixed strings, each character XOR-encoded
    String[] blocks = { "", "" };
    char[] firstLengths = { '\r', '&' };
    int[] keys = { 38, 37 };
    int[] mask = { 118, 103, 52, 67, 28, 38, 102 };

    for (int block = 0; block < blocks.length; block++)
    {
      String data = blocks[block];
      int length = firstLengths[block];
      int pos = 0;

      while (true)
      {
        char[] chars = data.substring(pos, pos + length).toCharArray();
        int n = 0;
        do
        {
          chars[n] ^= keys[block] ^ mask[n % 7];
          n++;
        }
        while (n < chars.length);

        table[count++] = new String(chars).intern();

        pos += length;
        if (pos >= data.length())
        {
          break;
        }
        // The length character is consumed, so the next substring begins just after it.
        length = data.charAt(pos);
        pos++;
      }
    }

    stringTable = table;
    VERSION_PATTERN = table[31];
    KEY_TAG = table[2];
    KEY_PREFIX = table[15];
    PRODUCT_ID = table[26];
    licenseFileSuffix = table[5];
    buildDatePattern = table[59];
    // Loaded once when the class is initialized, at size 24, for the dialogs in readLicense.
    dialogIcon = IconLoader.loadIcon(table[52], table[50], 24);
  }
}
