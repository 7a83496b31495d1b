package unnamed;

import java.util.Date;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;

/**
 * Reads a licence text or key with the license4j library. The public key that checks the licence's signature
 * and the product id come from the session settings {@code license.publicKey} and {@code license.productId};
 * the library refuses a licence that does not match them.
 */
public class LicenseDecoder {
    static final String PUBLIC_KEY_SETTING = "license.publicKey";
    static final String PRODUCT_ID_SETTING = "license.productId";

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
        AppSession session = AppSession.getInstance();
        String publicKey = session.getSetting(PUBLIC_KEY_SETTING);
        String productId = session.getSetting(PRODUCT_ID_SETTING);
        if (productId == null) {
            productId = product.name();
        }
        try {
            return LicenseValidator.validate(licenseText, publicKey == null ? "" : publicKey, productId, null, null,
                    new Date(), null);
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
