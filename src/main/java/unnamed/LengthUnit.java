package unnamed;

/**
 * Units of length, each with its size in metres.
 */
public enum LengthUnit {
    MILLIMETER("mm", 0.001), CENTIMETER("cm", 0.01), DECIMETER("dm", 0.1), METRE("m", 1.0), KILOMETER("km", 1000.0),
    INCH("in", 0.0254), FOOT("ft", 0.3048);

    private final String symbol;
    private final double factor;

    LengthUnit(String symbol, double factor) {
        this.symbol = symbol;
        this.factor = factor;
    }

    /** Size of one unit in metres. */
    public double getFactor() {
        return factor;
    }

    public String getSymbol() {
        return symbol;
    }

    /** The unit lengths are shown in: the one set in the settings, metres when none is set. */
    public static LengthUnit defaultUnit() {
        return Flags.unit != null ? Flags.unit : METRE;
    }

    /**
     * Reads a length such as "12.5", "12,5 cm" or "3 ft": a plain number is taken as metres, a number with a unit
     * symbol is converted to metres. Null when the text holds no number.
     */
    public static Double parse(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim().replace(',', '.');
        if (t.isEmpty()) {
            return null;
        }
        double factor = 1.0;
        LengthUnit found = null;
        for (LengthUnit unit : values()) {
            if (t.endsWith(unit.symbol) && (found == null || unit.symbol.length() > found.symbol.length())) {
                String number = t.substring(0, t.length() - unit.symbol.length()).trim();
                if (!number.isEmpty() && Character.isDigit(number.charAt(number.length() - 1))) {
                    found = unit;
                }
            }
        }
        if (found != null) {
            factor = found.factor;
            t = t.substring(0, t.length() - found.symbol.length()).trim();
        }
        try {
            return Double.parseDouble(t) * factor;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
