package unnamed;

import java.util.Locale;

/** Edition (distribution) of the product a licence or a feature belongs to. */
public enum Distribution {
    UNDEFINED("Undefined"),
    DISTRIB("Distribution"),
    DISCOVERPLUS("Discover+"),
    STANDARD("Standard"),
    EXPERT("Expert"),
    EDFSTANDARD("EDF Standard"),
    EDFAVANCEE("EDF Avancée");

    private final String displayName;

    Distribution(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The edition's name as a command line gives it (the constant's name, upper case); the label is getDisplayName. */
    public String displayName() {
        return name();
    }

    public String getName() {
        return name();
    }

    /** Message key of the edition's label. */
    public String getLabelKey() {
        return "edition." + name().toLowerCase(Locale.ROOT);
    }

    public static boolean isDefined(Distribution d) {
        return d != null && d != UNDEFINED;
    }

    /**
     * The edition named in the first line of a licence text (the constant's name, any case); UNDEFINED when the
     * text names none.
     */
    public static Distribution fromHeader(String content) {
        if (content == null) return UNDEFINED;
        String first = content.trim().split("\\R", 2)[0].trim().toUpperCase(Locale.ROOT);
        for (Distribution d : values()) {
            if (d.name().equals(first)) return d;
        }
        return UNDEFINED;
    }
}
