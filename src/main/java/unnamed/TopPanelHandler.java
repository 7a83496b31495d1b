package unnamed;

import java.io.File;
import java.util.function.Consumer;

/** Files dropped on the input row of the export window: the first one becomes the input and is read. */
class TopPanelHandler implements Consumer<File[]> {
	final ExportFrame2 frame;

	TopPanelHandler(ExportFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public void accept(File[] files) {
		frame.setFieldFromFiles(files, frame.inputField);
		frame.loadInput(frame.inputField, frame.inputLabel);
	}
}
