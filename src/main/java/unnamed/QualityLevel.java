package unnamed;

/** Render quality of the views; each level says how it draws and which mode it builds on. */
public enum QualityLevel {
    NONE(QualityMode.ORIG, QualityMode.ORIG),
    MEDIUM(QualityMode.Z, QualityMode.ORIG),
    HIGH(QualityMode.Z, QualityMode.Z);

    private final QualityMode mode;
    private final QualityMode baseMode;

    QualityLevel(QualityMode mode, QualityMode baseMode) {
        this.mode = mode;
        this.baseMode = baseMode;
    }

    public QualityMode getMode() {
        return mode;
    }

    public QualityMode getBaseMode() {
        return baseMode;
    }

    /** True when this level is the given one, or draws the same way as it. */
    public boolean matches(QualityLevel other) {
        return other != null && (this == other || mode == other.mode && baseMode == other.baseMode);
    }
}
