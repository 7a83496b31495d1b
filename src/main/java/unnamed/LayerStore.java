package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import imaging.DepthImage;

/**
 * The layers an export makes of its source image: colour images and depth images, one per {@link ImageSpec}, sized
 * by the spec's layout (ORIG the full size, Z half, Z2 a quarter). {@link #write} writes a layer, flipped as its spec
 * says, into a staging folder; {@link #commit()} moves the written files into the output folder and
 * {@link #cleanup()} drops what is left.
 */
public class LayerStore {

    private final ImageSource source;
    private final Path outputDirectory;
    private final Path staging;
    private final Map<ImageSpec, BufferedImage> images = new LinkedHashMap<>();
    private final Map<ImageSpec, Path> imageFiles = new LinkedHashMap<>();
    private final Map<ImageSpec, DepthImage> layers = new LinkedHashMap<>();
    private final List<Path> staged = new ArrayList<>();
    private Dimension originalSize = new Dimension(1, 1);
    private double nearDepth;
    private double farDepth = 1.0;

    public LayerStore(ImageSource source, Path outputDirectory) {
        this.source = source;
        this.outputDirectory = outputDirectory;
        this.staging = outputDirectory.resolve(".staging");
    }

    public Path getOutputDirectory() {
        return outputDirectory;
    }

    /** The full (ORIG) size the layouts are scaled from. */
    public void setOriginalSize(Dimension size) {
        this.originalSize = new Dimension(Math.max(1, size.width), Math.max(1, size.height));
    }

    /** The depth range that depth layers are written over (as 16-bit grey). */
    public void setDepthRange(double near, double far) {
        this.nearDepth = near;
        this.farDepth = far;
    }

    /** The candidate whose colour kind is the one set in the settings; the first one when none is. */
    public ImageSpec selectSpec(ImageSpec[] candidates) {
        ColorKind kind = Settings.getInstance().getColorKind();
        for (ImageSpec spec : candidates) {
            if (spec.getFormat() == kind) {
                return spec;
            }
        }
        return candidates[0];
    }

    /** The size of a layout: the original size scaled as the layout's largest size to ORIG's, and within it. */
    public Dimension layoutSize(OutputMode layout) {
        double factor = (double) layout.maxWidth() / OutputMode.ORIG.maxWidth();
        double fit = Math.min(1.0, Math.min(layout.maxWidth() / (originalSize.width * factor),
                layout.maxHeight() / (originalSize.height * factor)));
        return new Dimension(Math.max(1, (int) Math.round(originalSize.width * factor * fit)),
                Math.max(1, (int) Math.round(originalSize.height * factor * fit)));
    }

    /**
     * The image at the size of the spec's layout (resampled with {@code mode}, see {@link ImageSaver#resample}), in
     * grey levels for a GRAY spec.
     */
    public BufferedImage convert(BufferedImage image, ImageSpec spec, int mode) {
        Dimension size = layoutSize(spec.getLayout());
        BufferedImage out = image.getWidth() == size.width && image.getHeight() == size.height ? image
                : ImageSaver.resample(image, size.width, size.height, mode);
        if (spec.getFormat() == ColorKind.GRAY) {
            out = ImageSaver.convert(out, BufferedImage.TYPE_BYTE_GRAY, 8);
        }
        return out;
    }

    /** The depth image at the size of the spec's layout. */
    public DepthImage derive(DepthImage depth, ImageSpec spec) {
        Dimension size = layoutSize(spec.getLayout());
        return depth.getWidth() == size.width && depth.getHeight() == size.height ? depth : depth.resize(size.width, size.height);
    }

    public synchronized void putLayer(ImageSpec spec, DepthImage depth) {
        layers.put(spec, depth);
    }

    /** Keeps a colour layer; {@code file} is the name it is written under (null: the layer's name for the source). */
    public synchronized void putImage(ImageSpec spec, BufferedImage image, Path file) {
        images.put(spec, image);
        if (file != null) {
            imageFiles.put(spec, file);
        } else {
            imageFiles.remove(spec);
        }
    }

    /** The depth layer of the spec kept for the owner (a task of the export); null when none is kept. */
    public synchronized DepthImage getLayer(ImageSpec spec, Object owner) {
        DepthImage layer = layers.get(spec);
        if (layer == null) {
            Log.logger.debug("No layer " + ImageSource.baseName(spec, source.getTitle(), false) + " for " + owner);
        }
        return layer;
    }

    /**
     * Writes the layer of the spec (colour as the format, depth as 16-bit grey PNG), flipped as the spec says, into
     * the staging folder. False when there is no such layer or it cannot be written.
     */
    public synchronized boolean write(ImageSpec spec, ImageFormat format) {
        BufferedImage image = images.get(spec);
        ImageFormat f = format;
        if (image == null) {
            DepthImage depth = layers.get(spec);
            if (depth == null) {
                Log.logger.error("No layer to write for " + ImageSource.baseName(spec, source.getTitle(), false));
                return false;
            }
            image = depth.toImage(nearDepth, farDepth);
            f = ImageFormat.PNG;
        }
        image = flip(image, spec.isFlipX(), spec.isFlipY());
        Path named = imageFiles.get(spec);
        String name = named != null ? named.getFileName().toString()
                : f.fileName(ImageSource.baseName(spec, source.getTitle(), true), false);
        Path target = staging.resolve(name);
        if (!ImageSaver.write(image, target.toFile(), f)) {
            return false;
        }
        staged.add(target);
        return true;
    }

    /** Moves the written files into the output folder. */
    public synchronized void commit() {
        IOException failure = null;
        List<Path> failed = new ArrayList<>();
        for (Path file : staged) {
            try {
                Files.createDirectories(outputDirectory);
                Files.move(file, outputDirectory.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                Log.logger.error("Cannot move " + file + " to " + outputDirectory + ": " + e.getMessage());
                failed.add(file);
                if (failure == null) {
                    failure = e;
                }
            }
        }
        staged.clear();
        staged.addAll(failed);
        if (failure != null) {
            throw new UncheckedIOException("Cannot move " + failed.size() + " file(s) to " + outputDirectory, failure);
        }
    }

    /** Drops the kept layers and the files written but not committed. */
    public synchronized void cleanup() {
        images.clear();
        imageFiles.clear();
        layers.clear();
        staged.clear();
        try {
            FileUtils.deleteDirectory(staging.toFile());
        } catch (IOException e) {
            Log.logger.warn("Cannot delete " + staging + ": " + e.getMessage());
        }
    }

    /** The image mirrored as asked, pixel by pixel (the pixel values are copied exactly). */
    private static BufferedImage flip(BufferedImage image, boolean flipX, boolean flipY) {
        if (!flipX && !flipY) {
            return image;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        WritableRaster src = image.getRaster();
        BufferedImage out = new BufferedImage(image.getColorModel(), image.getColorModel().createCompatibleWritableRaster(w, h),
                image.isAlphaPremultiplied(), null);
        WritableRaster dst = out.getRaster();
        Object pixel = null;
        for (int y = 0; y < h; y++) {
            int sy = flipY ? h - 1 - y : y;
            for (int x = 0; x < w; x++) {
                pixel = src.getDataElements(flipX ? w - 1 - x : x, sy, pixel);
                dst.setDataElements(x, y, pixel);
            }
        }
        return out;
    }

    @Override
    public synchronized String toString() {
        return "LayerStore[" + outputDirectory + ", " + images.size() + " images, " + layers.size() + " depth layers]";
    }
}
