package unnamed;

/** Small string helpers. */
public final class Text {

    private Text() {
    }

    /** {@code s} cut to at most {@code max} characters, ending in "..." when cut. */
    public static String truncate(String s, int max) {
        if (s == null || s.length() <= max) {
            return s;
        }
        if (max <= 3) {
            return s.substring(0, max);
        }
        return s.substring(0, max - 3) + "...";
    }

    /**
     * Splits {@code s} at the first {@code separator}: {before, after}. When the separator is missing
     * the result is {s, ""}; {@code trim} trims both parts.
     */
    public static String[] splitFirst(String s, String separator, boolean trim) {
        int i = separator == null || separator.isEmpty() ? -1 : s.indexOf(separator);
        String first = i < 0 ? s : s.substring(0, i);
        String second = i < 0 ? "" : s.substring(i + separator.length());
        return trim ? new String[] { first.trim(), second.trim() } : new String[] { first, second };
    }
}
