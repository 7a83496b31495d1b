package unnamed;

/**
 * How the points of a scan are coloured: by their intensity or by their colour, each from the scan's own data or
 * from its primary (first) channel.
 */
enum ScanColor {
    DEFAULT(Colour.INTENSITY, false),
    PRIMARY(Colour.INTENSITY, true),
    COLOR(Colour.COLOR, false),
    COLOR_PRIMARY(Colour.COLOR, true);

    private final Colour colour;
    private final boolean primary;

    ScanColor(Colour colour, boolean primary) {
        this.colour = colour;
        this.primary = primary;
    }

    public Colour getColour() {
        return colour;
    }

    public boolean isPrimary() {
        return primary;
    }

    /** The same colouring from the other channel. */
    public ScanColor togglePrimary() {
        return of(colour, !primary);
    }

    /** Colour instead of intensity, or back, from the same channel. */
    public ScanColor toggleColour() {
        return of(colour == Colour.COLOR ? Colour.INTENSITY : Colour.COLOR, primary);
    }

    /** The key of the document data this colouring reads, from the primary channel or not. */
    public String getKey(boolean primaryChannel) {
        return colour.name().toLowerCase(java.util.Locale.ROOT) + (primaryChannel ? ".primary" : "");
    }

    static ScanColor of(Colour colour, boolean primary) {
        for (ScanColor c : values()) {
            if (c.colour == colour && c.primary == primary) {
                return c;
            }
        }
        return DEFAULT;
    }
}
