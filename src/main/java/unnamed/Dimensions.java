package unnamed;

/** Model dimensions, kept in metres and shown in the unit the view settings name. */
public enum Dimensions {
    PIPE_DIAM(0.1);

    private double metres;
    private Unit unit = Unit.METRE;

    Dimensions(double metres) {
        this.metres = metres;
    }

    /**
     * Shows the value in {@code newUnit}. With {@code keepNumber} the number shown stays the same and the
     * length changes with the unit; otherwise the length stays and the number is converted.
     */
    public void setUnit(Unit newUnit, boolean keepNumber) {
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

    public Unit getUnit() {
        return unit;
    }
}
