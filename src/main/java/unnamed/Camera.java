package unnamed;

/** View camera settings: the zoom (percent) a view starts with. */
public class Camera {
    public static int defaultZoom = 100;
}
