package unnamed;

/** The first right tool button of the zoom panel: see {@link ZoomButtonMouseHandler}. */
class FirstRightButtonMouseHandler extends ZoomButtonMouseHandler {

    FirstRightButtonMouseHandler(ZoomPanel panel) {
        super(panel);
    }
}
