package unnamed;

/**
 * Units of area, each with its size in square metres.
 */
public enum AreaUnit {
    CENTIMETRE2("cm\u00b2", 1.0E-4), METRE2("m\u00b2", 1.0), HECTARE("ha", 1.0E4);

    private final String symbol;
    private final double factor;

    AreaUnit(String symbol, double factor) {
        this.symbol = symbol;
        this.factor = factor;
    }

    public double getFactor() {
        return factor;
    }

    public String getSymbol() {
        return symbol;
    }
}
