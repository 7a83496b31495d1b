package unnamed;

/**
 * Units of length offered for model coordinates, each with its size in metres. PIVOT is the model's own unit (the
 * unit of the pivot frame), taken as metres.
 */
public enum Unit {
    MILLIMETER("mm", 0.001), CENTIMETER("cm", 0.01), METRE("m", 1.0), INCH("in", 0.0254), FOOT("ft", 0.3048),
    PIVOT("", 1.0);

    private final String symbol;
    private final double factor;

    Unit(String symbol, double factor) {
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

    /** Reads a length ("0.5", "50 cm", "2 in") in metres; null when the text holds no number. */
    public static Double parse(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim().replace(',', '.');
        double factor = 1.0;
        for (Unit unit : values()) {
            if (!unit.symbol.isEmpty() && t.endsWith(unit.symbol)) {
                String number = t.substring(0, t.length() - unit.symbol.length()).trim();
                if (!number.isEmpty() && (Character.isDigit(number.charAt(number.length() - 1)) || number.endsWith("."))) {
                    factor = unit.factor;
                    t = number;
                    break;
                }
            }
        }
        try {
            return t.isEmpty() ? null : Double.parseDouble(t) * factor;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
