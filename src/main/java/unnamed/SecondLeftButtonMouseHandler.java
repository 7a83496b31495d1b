package unnamed;

/** The second left tool button of the zoom panel: see {@link ZoomButtonMouseHandler}. */
class SecondLeftButtonMouseHandler extends ZoomButtonMouseHandler {

    SecondLeftButtonMouseHandler(ZoomPanel panel) {
        super(panel);
    }
}
