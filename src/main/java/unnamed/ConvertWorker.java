package unnamed;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingWorker;

/**
 * Converts one scan of the file table (a PTX or E57 scan, or a panorama picture) into a panorama image in the
 * output folder: a point's row and column give its pixel, its colour (or, without colour, its intensity) the pixel's
 * value. Progress goes to the worker's "progress" property; when done, the item-done action runs on the event thread.
 */
public class ConvertWorker extends SwingWorker<Void, Void> {

    private final ProcessingOptions settings;
    private final MediaItem item;
    private final boolean overwrite;
    private final Path directory;
    private final String suffix;
    private Runnable onItemDone;

    /**
     * Converts {@code item} into {@code directory}, its output name followed by {@code suffix}; an existing output
     * is kept unless {@code overwrite}. {@code listener} follows the worker's progress and state.
     */
    public ConvertWorker(ProcessingOptions settings, MediaItem item, PropertyChangeListener listener, boolean overwrite,
            Path directory, String suffix) {
        this.settings = settings;
        this.item = item;
        this.overwrite = overwrite;
        this.directory = directory;
        this.suffix = suffix == null ? "" : suffix;
        if (listener != null) {
            addPropertyChangeListener(listener);
        }
    }

    public void setOnItemDone(Runnable onItemDone) {
        this.onItemDone = onItemDone;
    }

    /** The image file the item is written to. */
    public File getOutputFile() {
        return directory.resolve(item.getOutputName() + suffix + ".png").toFile();
    }

    @Override
    protected Void doInBackground() throws Exception {
        File out = getOutputFile();
        if (out.exists() && !overwrite) {
            Log.logger.info("kept " + out);
            return null;
        }
        BufferedImage image;
        switch (item.getFormat()) {
            case PTX:
                image = readPtx(item.getFile(), item.getScanIndex());
                break;
            case E57RGBBW:
                image = readE57(item.getFile(), item.getScanIndex());
                break;
            case PANO:
                image = ImageIO.read(item.getFile());
                break;
            default:
                throw new IOException("not a scan: " + item.getFile());
        }
        if (image == null) {
            throw new IOException("cannot read " + item.getFile());
        }
        Files.createDirectories(directory);
        ImageIO.write(image, "png", out);
        if (settings != null && settings.verbose) {
            Log.logger.info(item.getLabel() + " -> " + out);
        }
        setProgress(100);
        return null;
    }

    /** Marks a converted item converted (status 1) before the item-done action, which runs ahead of the DONE state event. */
    @Override
    protected void done() {
        try {
            get();
            item.setStatus(1);
        } catch (Exception e) {
            Log.logger.error("conversion of " + item.getLabel() + " failed: " + Log.describe(e));
        }
        if (onItemDone != null) {
            onItemDone.run();
        }
    }

    /** Scan {@code index} of a PTX file: columns x rows points, column by column, each "x y z i [r g b]". */
    BufferedImage readPtx(File file, int index) throws IOException {
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.ISO_8859_1)) {
            for (int scan = 0;; scan++) {
                String line = reader.readLine();
                while (line != null && line.trim().isEmpty()) {
                    line = reader.readLine();
                }
                if (line == null) {
                    throw new IOException("no scan " + (index + 1) + " in " + file);
                }
                int columns = Integer.parseInt(line.trim());
                int rows = Integer.parseInt(reader.readLine().trim());
                for (int i = 0; i < 8; i++) {
                    reader.readLine();
                }
                long points = (long) columns * rows;
                if (scan < index) {
                    for (long i = 0; i < points; i++) {
                        reader.readLine();
                    }
                    continue;
                }
                Raster raster = new Raster(columns, rows);
                for (int c = 0; c < columns; c++) {
                    for (int r = 0; r < rows; r++) {
                        String text = reader.readLine();
                        if (text == null) {
                            throw new IOException("truncated scan " + (index + 1) + " in " + file);
                        }
                        String[] v = text.trim().split("\\s+");
                        double intensity = v.length > 3 ? Double.parseDouble(v[3]) : 0;
                        int rgb = v.length > 6 ? rgb(Integer.parseInt(v[4]), Integer.parseInt(v[5]), Integer.parseInt(v[6])) : -1;
                        raster.put(c, r, intensity, rgb);
                    }
                    setProgress((int) (99L * (c + 1) / columns));
                }
                return raster.toImage();
            }
        }
    }

    /** Scan {@code index} of an E57 file, its points placed by their row and column index. */
    BufferedImage readE57(File file, int index) throws Exception {
        SceneBenchmark scene = SceneBenchmark.openFile(file, false);
        if (scene == null) {
            throw new IOException("cannot read " + file);
        }
        List<ScanEntry> pages = new ArrayList<>(scene.getPages());
        if (index >= pages.size()) {
            throw new IOException("no scan " + (index + 1) + " in " + file);
        }
        ScanEntry page = pages.get(index);
        int[] size = new int[2];
        scene.forEachRecord(page, record -> {
            size[0] = Math.max(size[0], number(record.get(page.columnField)).intValue() + 1);
            size[1] = Math.max(size[1], number(record.get(page.rowField)).intValue() + 1);
        }, -1);
        if (size[0] == 0 || size[1] == 0) {
            throw new IOException("scan " + (index + 1) + " of " + file + " has no grid");
        }
        Raster raster = new Raster(size[0], size[1]);
        long[] done = { 0 };
        scene.forEachRecord(page, record -> {
            Number red = record.get(page.redField);
            int rgb = red == null ? -1 : rgb(red.intValue(), number(record.get(page.greenField)).intValue(),
                    number(record.get(page.blueField)).intValue());
            raster.put(number(record.get(page.columnField)).intValue(), number(record.get(page.rowField)).intValue(),
                    number(record.get(page.intensityField)).doubleValue(), rgb);
            if (++done[0] % 100000 == 0) {
                setProgress((int) Math.min(99, 99 * done[0] / Math.max(1, page.recordCount)));
            }
        }, -1);
        return raster.toImage();
    }

    private static Number number(Number n) {
        return n == null ? 0 : n;
    }

    private static int rgb(int r, int g, int b) {
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /** The pixels of a scan: colour where the points have one, else their intensity scaled to grey. */
    private static final class Raster {
        private final int width;
        private final int height;
        private final int[] colours;
        private final double[] intensities;
        private boolean coloured;
        private double min = Double.MAX_VALUE;
        private double max = -Double.MAX_VALUE;

        Raster(int width, int height) {
            this.width = width;
            this.height = height;
            this.colours = new int[width * height];
            this.intensities = new double[width * height];
        }

        void put(int column, int row, double intensity, int rgb) {
            if (column < 0 || row < 0 || column >= width || row >= height) {
                return;
            }
            int i = (height - 1 - row) * width + column;
            intensities[i] = intensity;
            min = Math.min(min, intensity);
            max = Math.max(max, intensity);
            if (rgb >= 0) {
                colours[i] = rgb;
                coloured = true;
            }
        }

        BufferedImage toImage() {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            double range = max > min ? max - min : 1;
            for (int i = 0; i < colours.length; i++) {
                int value = colours[i];
                if (!coloured) {
                    int grey = (int) Math.round(255 * (intensities[i] - Math.min(min, max)) / range);
                    value = rgb(grey, grey, grey);
                }
                image.setRGB(i % width, i / width, value);
            }
            return image;
        }
    }
}
