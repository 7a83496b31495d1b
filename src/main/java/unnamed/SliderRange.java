package unnamed;

/** How the view sliders count: in metric units or not, and the level (step) they move by. */
public class SliderRange {
    public static boolean useMetric = true;
    public static int level = 1;
}
