package unnamed;

import java.io.File;

import com.license4j.License;

/**
 * A licence read from a licence file, with the project fields its text carries: the project id, the owner
 * (volume serial) and hardware id it is bound to, its key, and whether the project's files are protected by a
 * password.
 */
public class LicenseRecord {
    private final LicenseProduct product;
    private final License license;
    private final File file;

    private String projectId;
    private String hardwareId;
    private String dns;
    private String licenseKey;
    private boolean encryptXmls;
    private String password;

    public LicenseRecord(LicenseProduct product, License license, File file) {
        this.product = product;
        this.license = license;
        this.file = file;
    }

    public LicenseProduct getProduct() {
        return product;
    }

    public License getLicense() {
        return license;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    /** The licence's DNS field: the owner folder (volume serial) the licence is bound to. */
    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getOwnerFolder() {
        return dns;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    /** Set when the licence code says the project's XML files are encrypted: they then need a password. */
    public void setEncryptXmls(boolean encryptXmls) {
        this.encryptXmls = encryptXmls;
    }

    public boolean isPasswordRequired() {
        return encryptXmls;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
