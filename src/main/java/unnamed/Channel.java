package unnamed;

/** A colour channel of a packed ARGB int, with the bit shift of its byte. */
public enum Channel {
    RED(16),
    GREEN(8),
    BLUE(0),
    ALPHA(24);

    private final int shift;

    Channel(int shift) {
        this.shift = shift;
    }

    public int shift() {
        return shift;
    }

    /** The 0..255 value of this channel in the given ARGB value. */
    public int of(int argb) {
        return (argb >>> shift) & 0xFF;
    }
}
