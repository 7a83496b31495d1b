package unnamed;

/** Rendering quality levels, from lowest to highest. */
public enum Quality {
    NONE(OutputMode.Z2, OutputMode.Z2),
    VERY_LOW(OutputMode.Z, OutputMode.Z2),
    MEDIUM(OutputMode.Z, OutputMode.Z),
    HIGH(OutputMode.ORIG, OutputMode.ORIG);

    private final OutputMode primaryMode;
    private final OutputMode secondaryMode;

    Quality(OutputMode primaryMode, OutputMode secondaryMode) {
        this.primaryMode = primaryMode;
        this.secondaryMode = secondaryMode;
    }

    /** The layout of the main exported image at this quality. */
    public OutputMode getPrimaryMode() {
        return primaryMode;
    }

    /** The layout of the secondary (preview) image at this quality. */
    public OutputMode getSecondaryMode() {
        return secondaryMode;
    }

    /** True when this level is not higher than {@code other}. */
    public boolean isAtMost(Quality other) {
        return other != null && compareTo(other) <= 0;
    }

    /** True when this is the given level. */
    public boolean matches(Quality other) {
        return this == other;
    }
}
