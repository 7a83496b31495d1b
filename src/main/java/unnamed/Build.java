package unnamed;

import java.util.Locale;

/** The header lines of the value (VSZ) files: comment prefix and formatted header text. */
public final class Build {

    public static final Build instance = new Build("# ");

    private final String prefix;

    private Build(String prefix) {
        this.prefix = prefix;
    }

    /** The start of a header (comment) line. */
    public String linePrefix() {
        return prefix;
    }

    /** The pattern filled with the values (String.format, English locale). */
    public String format(String pattern, Object... values) {
        return String.format(Locale.US, pattern, values);
    }
}
