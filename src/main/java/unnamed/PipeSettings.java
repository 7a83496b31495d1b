package unnamed;

/** Pipe dimensions, kept in metres and shown in the length unit the user chose. */
public enum PipeSettings {
    PIPE_DIAM(0.1);

    private double metres;
    private LengthUnit unit = LengthUnit.METRE;

    PipeSettings(double metres) {
        this.metres = metres;
    }

    /**
     * Shows the value in {@code newUnit}. With {@code keepNumber} the number shown stays the same and the
     * length changes with the unit; otherwise the length stays and the number is converted.
     */
    public void apply(LengthUnit newUnit, boolean keepNumber) {
        if (newUnit == null) {
            return;
        }
        if (keepNumber) {
            metres = getValue() * newUnit.getFactor();
        }
        unit = newUnit;
    }

    /** The value in the current unit. */
    public double getValue() {
        return metres / unit.getFactor();
    }

    public LengthUnit getUnit() {
        return unit;
    }
}
