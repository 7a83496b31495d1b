package unnamed;

import java.util.Objects;

/** A pair of doubles: a range from its first (min) to its second (max) value. */
public class DoubleRange {

    private final double first;
    private final double second;

    public DoubleRange(double first, double second) {
        this.first = first;
        this.second = second;
    }

    public DoubleRange(DoubleRange other) {
        this(other.first, other.second);
    }

    public double getFirst() {
        return first;
    }

    public double getSecond() {
        return second;
    }

    public double getMin() {
        return first;
    }

    public double getMax() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DoubleRange)) {
            return false;
        }
        DoubleRange r = (DoubleRange) o;
        return Double.compare(first, r.first) == 0 && Double.compare(second, r.second) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "[" + first + ", " + second + "]";
    }
}
