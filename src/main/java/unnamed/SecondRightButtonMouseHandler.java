package unnamed;

/** The second right tool button of the zoom panel: see {@link ZoomButtonMouseHandler}. */
class SecondRightButtonMouseHandler extends ZoomButtonMouseHandler {

    SecondRightButtonMouseHandler(ZoomPanel panel) {
        super(panel);
    }
}
