package unnamed;

/**
 * Units of angle, each with its size in radians.
 */
public enum AngleUnit {
    RADIAN("rad", 1.0), DEGREE("\u00b0", Math.PI / 180.0);

    private final String symbol;
    private final double factor;

    AngleUnit(String symbol, double factor) {
        this.symbol = symbol;
        this.factor = factor;
    }

    /** Size of one unit in radians. */
    public double getFactor() {
        return factor;
    }

    public String getSymbol() {
        return symbol;
    }

    /** The unit angles are shown in. */
    public static AngleUnit defaultUnit() {
        return DEGREE;
    }

    /**
     * Reads an angle given in this unit (a trailing unit symbol is allowed). With {@code lenient} a comma counts
     * as the decimal point. Null when the text holds no number.
     */
    public Measure<AngleUnit> parse(String text, boolean lenient) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        if (lenient) {
            t = t.replace(',', '.');
        }
        for (AngleUnit unit : values()) {
            if (t.endsWith(unit.symbol)) {
                String number = t.substring(0, t.length() - unit.symbol.length()).trim();
                try {
                    return new Measure<>(unit, Double.parseDouble(number)).convertTo(this);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        try {
            return new Measure<>(this, Double.parseDouble(t));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
