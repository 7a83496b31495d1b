package unnamed;

import java.nio.file.Paths;

/**
 * Starts the program with its main frame (from which the dialog frames are opened), on the event thread; with no
 * project open, over an empty one in the working folder.
 */
class MainFrameStartTask implements Runnable {

    @Override
    public void run() {
        try {
            if (ModelEngine.getModelData() == null) {
                ModelEngine.getInstance().setModelData(
                        new ModelData(Paths.get(System.getProperty("user.dir"), Account.FILE_NAME)));
            }
            MainFrame.open(new Controller());
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }
}
