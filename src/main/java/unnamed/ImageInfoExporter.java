package unnamed;

import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;

import geometry.Matrix4;
import imaging.ColorSpace;

/**
 * Writes the index of a set of images (one line per image with its name, size and path), and the description of
 * one prepared image page (its placement, sizes, tiling and document settings) for the viewer.
 */
public final class ImageInfoExporter {
    private ImageInfoExporter() {
    }

    /**
     * Writes the index file and returns the number of segments (lines) written; images that cannot be read
     * are skipped, and reported in {@code log} when {@code warn}. Returns -1 when the file cannot be written.
     */
    public static int export(List<ImageItem> items, File resultFile, boolean warn, StringBuilder log) {
        int count = 0;
        try (BufferedWriter w = Files.newBufferedWriter(resultFile.toPath(), StandardCharsets.UTF_8)) {
            for (ImageItem item : items) {
                int width = item.getWidth();
                int height = item.getHeight();
                if (width <= 0 || height <= 0) {
                    if (warn) {
                        log.append("Skipped unreadable image ").append(item.getPath()).append('\n');
                    }
                    continue;
                }
                w.write(item.getName() + "\t" + width + "\t" + height + "\t" + item.getPath());
                w.newLine();
                count++;
            }
        } catch (IOException e) {
            log.append("Cannot write ").append(resultFile).append(": ").append(e.getMessage()).append('\n');
            return -1;
        }
        log.append(count).append(" images written to ").append(resultFile).append('\n');
        return count;
    }
    /**
     * Writes the description of the page image {@code image} into a properties file beside it (same base name,
     * ".properties"): page number, resolution, placement matrix (row-major), original and prepared size, tile rows
     * and border, skew, depth, tiling, tile format, document settings, the thumbnail, scan format, base name, colour
     * space and the {@code extra} properties. Returns false when the file cannot be written.
     */
    public static boolean export(int pageNumber, Resolution resolution, Path image, String title, Matrix4 transform,
            Dimension originalSize, Dimension size, int tileRows, int tileSize, double skew, int depth, boolean tiled,
            String transformText, String tileFormat, int compression, int mode, int opacity, String description,
            String label, int rotation, String keywords, Date date, Path thumbnail, ScanFormat scanFormat,
            String baseName, ColorSpace colorSpace, Map<?, ?> extra) {
        Properties p = new Properties();
        p.setProperty("image", image.getFileName().toString());
        p.setProperty("page", String.valueOf(pageNumber));
        p.setProperty("resolution", String.valueOf(resolution));
        p.setProperty("title", title == null ? "" : title);
        if (transform != null) {
            StringBuilder m = new StringBuilder();
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 4; c++) {
                    if (m.length() > 0) m.append(' ');
                    m.append(transform.getElement(r, c));
                }
            }
            p.setProperty("matrix", m.toString());
        }
        if (originalSize != null) p.setProperty("originalSize", originalSize.width + "x" + originalSize.height);
        if (size != null) p.setProperty("size", size.width + "x" + size.height);
        p.setProperty("tileRows", String.valueOf(tileRows));
        p.setProperty("tileSize", String.valueOf(tileSize));
        p.setProperty("skew", String.valueOf(skew));
        p.setProperty("depth", String.valueOf(depth));
        p.setProperty("tiled", String.valueOf(tiled));
        p.setProperty("transform", transformText == null ? "" : transformText);
        p.setProperty("tileFormat", tileFormat == null ? "" : tileFormat);
        p.setProperty("compression", String.valueOf(compression));
        p.setProperty("mode", String.valueOf(mode));
        p.setProperty("opacity", String.valueOf(opacity));
        p.setProperty("description", description == null ? "" : description);
        p.setProperty("label", label == null ? "" : label);
        p.setProperty("rotation", String.valueOf(rotation));
        p.setProperty("keywords", keywords == null ? "" : keywords);
        if (date != null) p.setProperty("date", String.valueOf(date.getTime()));
        if (thumbnail != null) p.setProperty("thumbnail", thumbnail.toString());
        p.setProperty("scanFormat", String.valueOf(ScanFormat.of(scanFormat)));
        p.setProperty("baseName", baseName == null ? "" : baseName);
        p.setProperty("colorSpace", String.valueOf(colorSpace == null ? ColorSpace.UNDEFINED : colorSpace));
        if (extra != null) {
            for (Map.Entry<?, ?> e : extra.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    p.setProperty(e.getKey().toString(), e.getValue().toString());
                }
            }
        }
        Path file = image.resolveSibling(FilenameUtils.getBaseName(image.getFileName().toString()) + ".properties");
        try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            p.store(w, title);
            return true;
        } catch (IOException e) {
            Log.logger.error("Cannot write " + file + ": " + e.getMessage());
            return false;
        }
    }
}
