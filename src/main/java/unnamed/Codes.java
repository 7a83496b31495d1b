package unnamed;

/** Reads the numeric codes stored as text in the record tables. */
public final class Codes {

    private Codes() {
    }

    /**
     * The number that {@code text} starts with (after blanks and an optional sign), e.g. 12 for "12 - pipe";
     * -1 when the text is null or does not start with a number.
     */
    public static int toCode(String text) {
        if (text == null) {
            return -1;
        }
        String t = text.trim();
        int end = 0;
        if (end < t.length() && (t.charAt(end) == '-' || t.charAt(end) == '+')) {
            end++;
        }
        int digits = end;
        while (end < t.length() && Character.isDigit(t.charAt(end))) {
            end++;
        }
        if (end == digits) {
            return -1;
        }
        try {
            return Integer.parseInt(t.substring(0, end));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
