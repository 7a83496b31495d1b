package unnamed;

/** The overlay drawn over the views: its opacity (0..1) and its size in pixels. */
public class Overlay {
    public static float overlayAlpha = 0.5f;
    public static int overlayWidth = 200;
    public static int overlayHeight = 150;
}
