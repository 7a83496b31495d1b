package unnamed;

/**
 * Starts the export window ({@link ExportFrame2}) on the event thread; the window shows itself and becomes the
 * frame its dialogs and busy cursor belong to ({@link ExportFrame2#frame}).
 */
class FrameStarter implements Runnable {

	@Override
	public void run() {
		ExportFrame2.frame = new ExportFrame2();
	}
}
