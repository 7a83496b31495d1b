package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Records a view of the main window: while running it takes a picture of the view {@link #FRAMES_PER_SECOND}
 * times a second and writes the pictures, numbered, as PNG entries of one archive file. Stopping writes out what
 * is left and reports the end through the progress callback (fraction 1).
 */
class Recorder {
    static final int FRAMES_PER_SECOND = 10;

    private AudioDevice device;
    private final ProgressReceiver progress;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private Timer timer;
    private ZipOutputStream out;
    private int frameCount;

    Recorder(AudioDevice device, ProgressReceiver progress) {
        this.device = device;
        this.progress = progress;
    }

    AudioDevice getDevice() {
        return device;
    }

    /** Records the given view from now on. */
    void setDevice(AudioDevice device) {
        this.device = device;
    }

    /** Opens {@code file} and starts taking pictures; false when the file cannot be written or no view is set. */
    boolean start(Path file) {
        if (device == null || timer != null) {
            return false;
        }
        try {
            OutputStream stream = Files.newOutputStream(file);
            out = new ZipOutputStream(stream);
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
            return false;
        }
        frameCount = 0;
        timer = new Timer(1000 / FRAMES_PER_SECOND, e -> capture());
        timer.start();
        progress.accept(null, file.getFileName().toString());
        return true;
    }

    /** Takes one picture of the view (on the event thread) and queues it for writing. */
    void capture() {
        AudioDevice view = device;
        if (timer == null || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            view.paint(g);
        } finally {
            g.dispose();
        }
        final int index = ++frameCount;
        writer.submit(() -> writeFrame(image, index));
    }

    private void writeFrame(BufferedImage image, int index) {
        try {
            out.putNextEntry(new ZipEntry(String.format("frame_%06d.png", index)));
            ImageIO.write(image, "png", out);
            out.closeEntry();
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
        }
    }

    /** Stops taking pictures and writes the archive out; false when nothing was being recorded. */
    boolean stop() {
        if (timer == null) {
            return false;
        }
        timer.stop();
        timer = null;
        final int total = frameCount;
        writer.submit(() -> {
            try {
                out.close();
            } catch (IOException e) {
                Log.logger.error(e.getMessage());
            }
            SwingUtilities.invokeLater(() -> progress.accept(1.0f, total + " frames"));
        });
        writer.shutdown();
        return true;
    }
}
