package unnamed;

/** Touch points the panels share while a touch gesture is under way (null when none). */
public class DynamicTouch {
    private static DynamicTouch[] dTouch;

    public static void setDTouch(DynamicTouch[] touches) {
        dTouch = touches;
    }
}
