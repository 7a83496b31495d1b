package unnamed;

/** Who issues and checks the licence: the license4j library, or the Cryptlex service. */
public enum LicenseVendor {
    LICENSE4J, CRYPTLEX
}
