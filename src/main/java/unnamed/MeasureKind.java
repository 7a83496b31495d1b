package unnamed;

/** What a measured quantity is, with the unit its values are stored in. */
public enum MeasureKind {
    ANGLE(AngleUnit.RADIAN), LENGTH(Unit.METRE), SURFACE(AreaUnit.METRE2), TIME(DurationUnit.SECONDS),
    VOLUME(VolumeUnit.METRE3);

    private final Enum<?> unit;

    MeasureKind(Enum<?> unit) {
        this.unit = unit;
    }

    /** The base unit of this kind (radian, metre, square metre, second, cubic metre). */
    public Enum<?> getUnit() {
        return unit;
    }
}
