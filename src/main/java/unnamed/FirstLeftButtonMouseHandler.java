package unnamed;

/** The first left tool button of the zoom panel: see {@link ZoomButtonMouseHandler}. */
class FirstLeftButtonMouseHandler extends ZoomButtonMouseHandler {

    FirstLeftButtonMouseHandler(ZoomPanel panel) {
        super(panel);
    }
}
