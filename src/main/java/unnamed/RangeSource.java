package unnamed;

/** Something with a lower and an upper bound. */
public interface RangeSource {

    double getMin();

    double getMax();
}
