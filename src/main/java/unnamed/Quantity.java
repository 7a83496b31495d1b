package unnamed;

import java.util.Observable;

/**
 * An amount in a unit (a length, an area, a volume), convertible to another unit of the same
 * kind. {@link #LENGTH} and {@link #ANGLE} are the kinds of values typed in fields; observers of
 * a kind are told when its display unit changes.
 */
public class Quantity<U> {

    /** A kind of quantity whose display settings can be observed. */
    @SuppressWarnings("deprecation")
    public static class Kind {
        private final String name;
        private final Observable observable = new Observable() {
            @Override
            public void notifyObservers(Object arg) {
                setChanged();
                super.notifyObservers(arg);
            }
        };

        public Kind(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** Told (with the new setting) when the display of this kind changes. */
        public Observable getObservable() {
            return observable;
        }

        /** Tells the observers that the display of this kind changed. */
        public void changed(Object setting) {
            observable.notifyObservers(setting);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final Kind LENGTH = new Kind("length");
    public static final Kind ANGLE = new Kind("angle");

    private final U unit;
    private final double value;

    public Quantity(U unit, double value) {
        this.unit = unit;
        this.value = value;
    }

    public U getUnit() {
        return unit;
    }

    public double getValue() {
        return value;
    }

    /** True when the amount is of {@code kind} (its unit is of the kind's unit type). */
    public boolean isKind(MeasureKind kind) {
        return kind != null && unit instanceof Enum
                && ((Enum<?>) unit).getDeclaringClass() == kind.getUnit().getDeclaringClass();
    }

    /** The amount expressed in {@code target} (a unit of the same kind). */
    public Double in(U target) {
        if (target == null || target.equals(unit)) {
            return value;
        }
        return value * factorOf(unit) / factorOf(target);
    }

    private static double factorOf(Object unit) {
        if (unit instanceof Unit) {
            return ((Unit) unit).getFactor();
        }
        if (unit instanceof AreaUnit) {
            return ((AreaUnit) unit).getFactor();
        }
        if (unit instanceof VolumeUnit) {
            return ((VolumeUnit) unit).getFactor();
        }
        throw new IllegalArgumentException("not a unit: " + unit);
    }

    @Override
    public String toString() {
        return value + " " + unit;
    }
}
