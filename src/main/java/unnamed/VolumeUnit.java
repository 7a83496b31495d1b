package unnamed;

/**
 * Units of volume, each with its size in cubic metres.
 */
public enum VolumeUnit {
    LITRE("l", 0.001), METRE3("m\u00b3", 1.0);

    private final String symbol;
    private final double factor;

    VolumeUnit(String symbol, double factor) {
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
