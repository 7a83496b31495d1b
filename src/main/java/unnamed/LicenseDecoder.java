package unnamed;

import java.util.Date;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;

/**
 * Reads a licence text or key with the license4j library, checked against the program's own public key and the
 * product's id; no setting or file chooses them. The program's key is not part of this source, so the library
 * refuses every licence.
 */
public class LicenseDecoder {
    /** The program's public key that licences are signed against: absent from this source. */
    private static final String PUBLIC_KEY = "";

    private final String licenseText;
    private final LicenseProduct product;

    public LicenseDecoder(String licenseText, LicenseProduct product) {
        this.licenseText = licenseText == null ? "" : licenseText.trim();
        this.product = product;
    }

    /** The licence as the library validated it (its validation status tells the result), or null for no text. */
    public License getLicense() {
        if (licenseText.isEmpty()) {
            return null;
        }
        try {
            return LicenseValidator.validate(licenseText, PUBLIC_KEY, product.name(), null, null, new Date(), null);
        } catch (RuntimeException e) {
            Log.logger.error("The licence could not be read: " + e);
            return null;
        }
    }

    /** A custom signed feature of the licence, or null when the licence or the field is missing. */
    public static String getField(License license, String name) {
        if (license == null || license.getLicenseText() == null) {
            return null;
        }
        LicenseText text = license.getLicenseText();
        return text.getCustomSignedFeature(name);
    }

    /** Stops the library's check timers of the licence; with {@code release} a floating licence is given back. */
    public static void clear(License license, boolean release) {
        if (license == null) {
            return;
        }
        license.stopFloatingLicenseCheckTimers();
        if (release) {
            license.releaseFloatingLicense();
        }
    }
}
