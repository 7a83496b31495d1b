package unnamed;

/** A range of whole levels from min to max; written "min-max" (a single number is a range of one). */
public class Range {
    public final int min;
    public final int max;

    public Range(int min, int max) {
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
    }

    /** Reads "min-max" or "min"; text that is no range gives 0-0. */
    public static Range parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new Range(0, 0);
        }
        String s = text.trim();
        int dash = s.indexOf('-', 1);
        try {
            if (dash < 0) {
                int v = Integer.parseInt(s);
                return new Range(v, v);
            }
            return new Range(Integer.parseInt(s.substring(0, dash).trim()), Integer.parseInt(s.substring(dash + 1).trim()));
        } catch (NumberFormatException e) {
            return new Range(0, 0);
        }
    }

    public boolean contains(int value) {
        return value >= min && value <= max;
    }

    @Override
    public String toString() {
        return min + "-" + max;
    }
}
