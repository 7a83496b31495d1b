package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

import com.license4j.ActivationStatus;
import com.license4j.HardwareID;
import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

/**
 * The licence of the running program: a licence text or key, checked by the license4j library (see
 * {@link LicenseDecoder}), kept in the licence file of the user's configuration folder. It tells whether the
 * licence is valid and activated, which edition it grants and how many uses of a counted feature are left.
 * <p>
 * Activation and deactivation go only to the server named by the session setting {@code license.activationServer};
 * the pages for a manual activation are named by {@code license.activationPage} and
 * {@code license.deactivationPage}. With no such setting the action is not offered.
 */
public class License2 {
    static final String ACTIVATION_SERVER_SETTING = "license.activationServer";
    static final String ACTIVATION_PAGE_SETTING = "license.activationPage";
    static final String DEACTIVATION_PAGE_SETTING = "license.deactivationPage";
    static final String VENDOR_SETTING = "license.vendor";
    /** Custom licence feature holding the licence's numeric flags, comma separated. */
    private static int[] flags;
    private static int[] keyData;
    private static final String USAGE_FILE = "license-usage.properties";
    private static final int WARNING_DAYS = 10;

    /** A counted feature of the licence: how many uses it allows and how many were made. */
    public static final class Quota implements CodecInfo {
        private final String name;
        private final int allowed;
        private final int used;

        Quota(String name, int allowed, int used) {
            this.name = name;
            this.allowed = allowed;
            this.used = used;
        }

        public String getName() {
            return name;
        }

        /** The number of uses the licence allows. */
        public int getLevel() {
            return allowed;
        }

        public int getUsed() {
            return used;
        }

        public int getRemaining() {
            return Math.max(0, allowed - used);
        }
    }

    private final AppSession session;
    private final LicenseProduct product;
    private License license;
    private String licenseKey;
    private Distribution distribution = Distribution.UNDEFINED;
    private String errorMessage = "";
    private String fileError = "";

    /** The licence whose text was read from the licence file. */
    public License2(AppSession session, String licenseText) {
        this(session, LicenseProduct.MYSURVEYAPPLICATION);
        read(licenseText);
    }

    /** The licence of the product as it stands in the licence file (read by {@link #refresh(boolean)}). */
    public License2(AppSession session, LicenseProduct product) {
        this.session = session;
        this.product = product;
    }

    /** The licence of a key given at the start; with {@code save} a valid key is kept in the licence file. */
    public License2(AppSession session, LicenseProduct product, String key, boolean save) {
        this(session, product);
        if (save) {
            applyLicenseKey(key);
        } else {
            read(key);
        }
    }

    // ---- reading -------------------------------------------------------------------------------------

    /** Checks a licence text or key with the library; the result replaces the licence held. */
    private boolean read(String text) {
        licenseKey = text == null ? null : text.trim();
        license = new LicenseDecoder(licenseKey, product).getLicense();
        distribution = Distribution.UNDEFINED;
        if (license == null) {
            errorMessage = Messages2.get("No licence was found.");
            return false;
        }
        if (license.getValidationStatus() != ValidationStatus.LICENSE_VALID) {
            errorMessage = Messages2.get("The licence is not valid: ") + license.getValidationStatus();
            return false;
        }
        errorMessage = "";
        distribution = licensedEdition();
        return true;
    }

    /** Reads the licence file again; with {@code online} a licence that needs activation is activated. */
    public void refresh(boolean online) {
        File file = getLicenseFile(false);
        if (!file.isFile()) {
            license = null;
            licenseKey = null;
            distribution = Distribution.UNDEFINED;
            errorMessage = Messages2.get("No licence was found.");
            return;
        }
        try {
            read(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        } catch (IOException e) {
            license = null;
            errorMessage = Messages2.get("The licence file cannot be read: ") + e.getMessage();
            Log.logger.error(errorMessage);
            return;
        }
        if (online && isValid() && !isActivated()) {
            activate();
        }
    }

    /** The licence file of the product in the user's configuration folder. */
    public File getLicenseFile(boolean create) {
        File dir = session.getConfigDir().toFile();
        if (create && !dir.isDirectory() && !dir.mkdirs()) {
            Log.logger.error("Cannot create " + dir);
        }
        return new File(dir, product.name().toLowerCase() + ".lic");
    }

    private boolean store(String text) {
        try {
            FileUtils.writeStringToFile(getLicenseFile(true), text, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            errorMessage = Messages2.get("The licence file cannot be written: ") + e.getMessage();
            Log.logger.error(errorMessage);
            return false;
        }
    }

    /** Checks an entered key; a valid one is kept in the licence file. */
    public boolean applyLicenseKey(String key) {
        if (key == null || key.trim().isEmpty()) {
            errorMessage = Messages2.get("No licence key was entered.");
            return false;
        }
        return read(key) && store(licenseKey);
    }

    /** Reads a licence file chosen by the user; a valid licence is copied to the licence file. */
    public void loadLicenseFile(File file) {
        fileError = "";
        try {
            if (read(FileUtils.readFileToString(file, StandardCharsets.UTF_8))) {
                store(licenseKey);
            }
            if (!isActivated()) {
                fileError = errorMessage.isEmpty() ? getStateText() : errorMessage;
            }
        } catch (IOException e) {
            fileError = e.getMessage();
            Log.logger.error("Cannot read licence file " + file + ": " + e.getMessage());
        }
    }

    public String getFileError() {
        return fileError;
    }

    // ---- state ---------------------------------------------------------------------------------------

    public boolean hasLicense() {
        return license != null;
    }

    public boolean isValid() {
        return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID;
    }

    /** Valid, and activated or needing no activation. */
    public boolean isActivated() {
        return isValid() && (!license.isActivationRequired() || license.isActivationCompleted());
    }

    /** Valid, but the licence server refuses to activate or deactivate it. */
    public boolean isActivationDisabled() {
        ActivationStatus s = isValid() ? license.getActivationStatus() : null;
        return s == ActivationStatus.ACTIVATION_REJECTED_FEATURE_DISABLED
                || s == ActivationStatus.DEACTIVATION_REJECTED_FEATURE_DISABLED;
    }

    /** True when the activation status reports a failure. */
    public boolean hasStateError() {
        ActivationStatus s = license == null ? null : license.getActivationStatus();
        return s != null && s != ActivationStatus.ACTIVATION_COMPLETED && s != ActivationStatus.ACTIVATION_REQUIRED
                && s != ActivationStatus.ACTIVATION_NOT_REQUIRED && s != ActivationStatus.DEACTIVATION_COMPLETED;
    }

    public String getStateText() {
        if (!isValid()) {
            return "";
        }
        ActivationStatus s = license.getActivationStatus();
        if (s != null) {
            return s.toString();
        }
        if (license.isActivationRequired() && !license.isActivationCompleted()) {
            return ActivationStatus.ACTIVATION_REQUIRED.toString();
        }
        return ActivationStatus.ACTIVATION_NOT_REQUIRED.toString();
    }

    public String getStatusMessage() {
        return license == null ? Messages2.get("No licence was found.") : String.valueOf(license.getValidationStatus());
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** True when the licence expires within the warning period. */
    public boolean hasExtraNotice() {
        LicenseText lt = isValid() ? license.getLicenseText() : null;
        if (lt == null || lt.getLicenseExpireDate() == null) {
            return false;
        }
        return lt.getLicenseExpireDaysRemaining(new Date()) <= WARNING_DAYS;
    }

    /** Licence id and expiry. */
    public String getInfo() {
        LicenseText lt = licenseText();
        if (lt == null) {
            return "";
        }
        String info = "ID " + lt.getLicenseID();
        if (lt.getLicenseExpireDate() != null) {
            info += ", " + Messages2.get("expires") + " " + formatDate(lt.getLicenseExpireDate());
        }
        return info;
    }

    /** The date, or for null the last day the licence may be activated. */
    public String formatDate(Date date) {
        if (date == null) {
            if (license == null) {
                return "";
            }
            int days = Math.max(0, license.getLicenseActivationDaysRemaining(new Date()));
            date = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days));
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    public String getUserField(UserField field) {
        LicenseText lt = licenseText();
        if (lt == null) {
            return "";
        }
        String v;
        switch (field) {
        case USER_NAME:
            v = lt.getUserFullName();
            break;
        case USER_MAIL:
            v = lt.getUserEMail();
            break;
        default:
            v = lt.getUserCompany();
            break;
        }
        return v == null ? "" : v;
    }

    public String getField(UserField field) {
        return getUserField(field);
    }

    /** The name the licence is registered to. */
    public String getUserLogin() {
        LicenseText lt = licenseText();
        return lt == null || lt.getUserRegisteredTo() == null ? "" : lt.getUserRegisteredTo();
    }

    public String getMachineId() {
        return HardwareID.getHardwareIDFromHostName();
    }

    public String getProductName() {
        LicenseText lt = licenseText();
        return lt != null && lt.getLicenseProductName() != null ? lt.getLicenseProductName() : product.name();
    }

    public String getLicenseKey() {
        return licenseKey == null ? "" : licenseKey;
    }

    /** Product, edition and version the licence is issued for. */
    public String getVersionText() {
        LicenseText lt = licenseText();
        if (lt == null) {
            return getProductName();
        }
        return getProductName() + " " + distribution.getDisplayName() + " "
                + (lt.getLicenseValidProductVersion() == null ? "" : lt.getLicenseValidProductVersion());
    }

    /** The state of the licence, for a report. */
    public String getDetailsText() {
        return getStatusMessage() + ", " + getStateText() + ", " + getInfo() + ", " + getMachineId();
    }

    public LicenseRecord getLicenseRecord() {
        return license == null ? null : new LicenseRecord(product, license, getLicenseFile(false));
    }

    // ---- vendor, activation --------------------------------------------------------------------------

    public LicenseVendor getVendor() {
        String v = session.getSetting(VENDOR_SETTING);
        return v != null && v.equalsIgnoreCase(LicenseVendor.CRYPTLEX.name()) ? LicenseVendor.CRYPTLEX
                : LicenseVendor.LICENSE4J;
    }

    /** Labels of the vendor's own activation service are shown as they are, untranslated. */
    public boolean useRawLabels() {
        return getVendor() == LicenseVendor.CRYPTLEX;
    }

    /** The licence dialog is the place where a licence is entered; it needs a screen. */
    public boolean shouldShowDialog() {
        return !java.awt.GraphicsEnvironment.isHeadless();
    }

    public boolean isManualActivationAllowed() {
        return session.getSetting(ACTIVATION_PAGE_SETTING) != null;
    }

    public boolean isManualDeactivationAllowed() {
        return isActivated() && session.getSetting(DEACTIVATION_PAGE_SETTING) != null;
    }

    /** Licence files are license4j files. */
    public boolean isLicenseFileAllowed() {
        return getVendor() == LicenseVendor.LICENSE4J;
    }

    /** The page for a manual activation (or deactivation), as set in the session settings. */
    public URL getHelpUrl(boolean activate) {
        String page = session.getSetting(activate ? ACTIVATION_PAGE_SETTING : DEACTIVATION_PAGE_SETTING);
        if (page == null) {
            throw new IllegalStateException("No page for a manual licence activation is set");
        }
        try {
            return new URL(page);
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Bad licence activation page " + page, e);
        }
    }

    /** The request text that the manual activation (or deactivation) page asks for. */
    public String getClipboardText(boolean activate) {
        if (license == null) {
            return getMachineId();
        }
        return activate ? license.getManualActivationRequestString() : license.getManualDeactivationRequestString();
    }

    /** Activates the licence at the activation server of the settings; false when there is none or it refuses. */
    public boolean activate() {
        String server = session.getSetting(ACTIVATION_SERVER_SETTING);
        if (license == null || server == null) {
            errorMessage = Messages2.get("No licence activation server is set.");
            return false;
        }
        License activated = LicenseValidator.autoActivate(license, server);
        if (activated == null || activated.getActivationStatus() != ActivationStatus.ACTIVATION_COMPLETED) {
            errorMessage = Messages2.get("The licence was not activated: ")
                    + (activated == null ? "" : activated.getActivationStatus());
            return false;
        }
        license = activated;
        licenseKey = activated.getLicenseString();
        return store(licenseKey);
    }

    /** Gives the licence back to the activation server of the settings and forgets it. */
    public boolean deactivate() {
        String server = session.getSetting(ACTIVATION_SERVER_SETTING);
        if (license == null || server == null || !license.isActivationCompleted()) {
            return false;
        }
        License result = LicenseValidator.autoDeactivate(license, server);
        if (result == null || result.getActivationStatus() != ActivationStatus.DEACTIVATION_COMPLETED) {
            errorMessage = Messages2.get("The licence was not deactivated: ")
                    + (result == null ? "" : result.getActivationStatus());
            return false;
        }
        FileUtils.deleteQuietly(getLicenseFile(false));
        license = null;
        licenseKey = null;
        distribution = Distribution.UNDEFINED;
        return true;
    }

    // ---- edition -------------------------------------------------------------------------------------

    public Distribution getDistribution() {
        return distribution;
    }

    public Distribution getLevel() {
        return distribution;
    }

    public Distribution getEdition() {
        return distribution;
    }

    /** An EDF licence lets the user choose between the standard and the advanced edition it covers. */
    public boolean requiresModeSelection() {
        Distribution licensed = licensedEdition();
        return isActivated() && (licensed == Distribution.EDFSTANDARD || licensed == Distribution.EDFAVANCEE);
    }

    /** Takes the chosen edition when the licence covers it; the advanced one needs an advanced licence. */
    public void applySelection(Distribution selection) {
        Distribution licensed = licensedEdition();
        boolean covered = selection == Distribution.EDFSTANDARD
                ? licensed == Distribution.EDFSTANDARD || licensed == Distribution.EDFAVANCEE
                : selection == Distribution.EDFAVANCEE && licensed == Distribution.EDFAVANCEE;
        if (isActivated() && covered) {
            distribution = selection;
        } else {
            Log.logger.warn("The licence does not cover the edition " + selection);
        }
    }

    /** The text of the licence held, or null. */
    private LicenseText licenseText() {
        return license == null ? null : license.getLicenseText();
    }

    private Distribution licensedEdition() {
        LicenseText lt = isValid() ? license.getLicenseText() : null;
        return lt == null ? Distribution.UNDEFINED : Distribution.fromHeader(lt.getLicenseValidProductEdition());
    }

    // ---- counted features ----------------------------------------------------------------------------

    private File usageFile() {
        return new File(session.getConfigDir().toFile(), USAGE_FILE);
    }

    private Properties readUsage() {
        Properties p = new Properties();
        File f = usageFile();
        if (f.isFile()) {
            try (InputStream in = Files.newInputStream(f.toPath())) {
                p.load(in);
            } catch (IOException e) {
                Log.logger.error("Cannot read " + f + ": " + e.getMessage());
            }
        }
        return p;
    }

    private String usageKey(String feature) {
        return (licenseKey == null ? "" : Integer.toHexString(licenseKey.hashCode())) + "." + feature;
    }

    /** The counted feature of the licence; it allows no use when the activated licence does not name it. */
    public Quota lookup(String feature) {
        String allowed = isActivated() ? LicenseDecoder.getField(license, feature) : null;
        int max = 0;
        if (allowed != null) {
            try {
                max = Integer.parseInt(allowed.trim());
            } catch (NumberFormatException e) {
                Log.logger.error("Bad count of licence feature " + feature + ": " + allowed);
            }
        }
        int used = Integer.parseInt(readUsage().getProperty(usageKey(feature), "0"));
        return new Quota(feature, max, used);
    }

    /** The licence's allowance for a codec (scan converter); null when the activated licence does not name it. */
    public CodecInfo findCodec(String codec) {
        if (!isActivated() || LicenseDecoder.getField(license, codec) == null) {
            return null;
        }
        return lookup(codec);
    }

    /** Counts {@code count} uses of a counted feature; false when the licence does not allow them. */
    public boolean check(String feature, int count) {
        Quota q = lookup(feature);
        if (q.getRemaining() < count) {
            return false;
        }
        Properties p = readUsage();
        p.setProperty(usageKey(feature), String.valueOf(q.getUsed() + count));
        File f = usageFile();
        try {
            Files.createDirectories(f.toPath().getParent());
            try (OutputStream out = Files.newOutputStream(f.toPath())) {
                p.store(out, null);
            }
        } catch (IOException e) {
            Log.logger.error("Cannot write " + f + ": " + e.getMessage());
            return false;
        }
        return true;
    }

    // ---- the licence of the session ------------------------------------------------------------------

    /** Reads the session's licence file again; the session's licence, or null. */
    public static License2 read() {
        License2 current = AppSession.getInstance().getLicense();
        if (current != null) {
            current.refresh(false);
        }
        return current;
    }

    /** Flags the licence and report dialogs only branch on; none (null) on a normal run. */
    public static int[] getFlags() {
        return flags;
    }

    /** Key data the report dialog only branches on; none (null) on a normal run. */
    public static int[] getKeyData() {
        return keyData;
    }
}
