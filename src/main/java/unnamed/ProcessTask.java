package unnamed;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingWorker;

/**
 * Processes one page in the background: its image is read, turned a quarter (the other way when its numbering runs
 * backwards), mirrored and flipped as its row asks, and written under its new name into the output folder (the
 * page's own folder when none is given). The page follows the progress; the done action runs on the event thread
 * when the work ends.
 */
class ProcessTask extends SwingWorker<Boolean, Void> {

    private final ConfigReader page;
    private Path outputDir;
    private Runnable onDone;

    ProcessTask(ConfigReader page, PropertyChangeListener listener, Path outputDir) {
        this.page = page;
        this.outputDir = outputDir;
        if (listener != null) {
            addPropertyChangeListener(listener);
        }
    }

    /** Logs what is about to be done and makes sure the output folder exists. */
    public void start(String message, Path outputPath) {
        Log.logger.info(message);
        if (outputPath != null) {
            outputDir = outputPath;
            try {
                Files.createDirectories(outputPath);
            } catch (Exception e) {
                Log.logger.error("cannot create " + outputPath + ": " + e.getMessage());
            }
        }
    }

    public void setOnDone(Runnable onDone) {
        this.onDone = onDone;
    }

    @Override
    protected Boolean doInBackground() {
        File source = page.getFile();
        Path target = outputDir != null ? outputDir : source.getAbsoluteFile().getParentFile().toPath();
        page.setStatus("");
        setProgress(0);
        boolean ok;
        try {
            BufferedImage image = ImageSaver.read(source.toPath());
            setProgress(40);
            if (page.isRotate()) {
                image = ImageUtils.transform(image, page.getDirection() < 0 ? 3 : 1);
            }
            if (page.isMirror()) {
                image = ImageSaver.mirror(image);
            }
            if (page.isFlip()) {
                // top to bottom: mirrored left to right, then half a turn
                image = ImageUtils.transform(ImageSaver.mirror(image), 2);
            }
            setProgress(70);
            String name = page.getName() == null || page.getName().isEmpty() ? source.getName() : page.getName();
            ImageFormat format = page.getFormat() == null ? ImageFormat.fromFileName(name) : page.getFormat();
            ok = !isCancelled() && ImageSaver.save(image, target.resolve(name).toFile(), format);
        } catch (IOException | RuntimeException e) {
            Log.logger.error("cannot process " + source + ": " + e.getMessage());
            ok = false;
        }
        page.setStatus(ok ? target.toString() : "failed");
        if (!isCancelled()) {
            setProgress(ok ? 100 : Math.max(0, Math.min(100, page.getProgress())));
        }
        return ok;
    }

    @Override
    protected void done() {
        if (onDone != null) {
            onDone.run();
        }
    }
}
