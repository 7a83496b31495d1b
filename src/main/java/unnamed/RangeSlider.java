package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/**
 * A slider over decimal values from a minimum to a maximum in fixed steps; its integer positions 0..n stand for
 * minimum + position * step.
 */
public class RangeSlider extends JSlider {

    private static final long serialVersionUID = 1L;

    private final double min;
    private final double step;

    public RangeSlider(double min, double max, double step) {
        super(0, (int) Math.round((max - min) / step));
        if (step <= 0 || max <= min) {
            throw new IllegalArgumentException("Empty slider range " + min + ".." + max + " step " + step);
        }
        this.min = min;
        this.step = step;
    }

    /** The value of a slider position. */
    public Function<Integer, Double> valueMapper() {
        return position -> min + position * step;
    }

    public double getDoubleValue() {
        return valueMapper().apply(getValue());
    }

    /** Moves to the position nearest the value (clipped to the range). */
    public void setDoubleValue(double value) {
        setValue((int) Math.round((value - min) / step));
    }
}
