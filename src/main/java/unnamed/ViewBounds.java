package unnamed;

/**
 * The bounds of the view steps around zero, from the farthest below to the farthest above
 * (e.g. -30, -10, -1, 0, 1, 10, 30 times the small epsilon of the settings).
 */
public class ViewBounds {

    private final float[] levels;

    public ViewBounds(float farBelow, float below, float nearBelow, float zero, float nearAbove, float above,
            float farAbove) {
        this.levels = new float[] { farBelow, below, nearBelow, zero, nearAbove, above, farAbove };
    }
}
