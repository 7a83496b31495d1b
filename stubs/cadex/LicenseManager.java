/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

/** Licence activation of the SDK: the stand-in holds no licence, so activation always fails. */
public final class LicenseManager {
    private LicenseManager() {
    }

    public static boolean Activate(String key) {
        return false;
    }
}
