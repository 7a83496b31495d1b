package unnamed;

/** Files dropped on the input row of the export window: the first one becomes the input and is read. */
class TopPanelHandler extends MainPanelHandler {

	TopPanelHandler(ExportFrame2 frame) {
		super(frame);
	}
}
