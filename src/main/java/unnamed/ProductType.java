package unnamed;

/** The products a licence can be issued for; each keeps its licence files under its own prefix. */
public enum ProductType {
    MYSURVEYADMIN,
    MYSURVEYAPPLICATION,
    MYSURVEYPROJECT;

    /** Prefix of this product's licence file names (the constant name in lower case). */
    public String getFilePrefix() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
