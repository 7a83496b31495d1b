package unnamed;

/** One slider parameter of a transform entry: its name, its range and tick spacing, and whether it is used and shown. */
public class SliderParameter {
    public String name;
    public boolean enabled = true;
    public boolean visible = true;
    public double minimum;
    public double maximum;
    public double tickSpacing;

    public SliderParameter(String name, double minimum, double maximum, double tickSpacing) {
        this.name = name;
        this.minimum = Math.min(minimum, maximum);
        this.maximum = Math.max(minimum, maximum);
        this.tickSpacing = tickSpacing;
    }
}
