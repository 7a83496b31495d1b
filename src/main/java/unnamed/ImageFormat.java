package unnamed;

import java.io.File;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/** The image file formats the program reads and writes, with the format each one converts to. */
public enum ImageFormat {
    JPG("jpg", "jpeg"),
    PNG("png"),
    BMP("bmp"),
    GIF("gif"),
    TIFF("tif", "tiff"),
    UNKNOWN("");

    private final String[] extensions;

    ImageFormat(String... extensions) {
        this.extensions = extensions;
    }

    /** The file ending with its dot (".jpg"); empty for UNKNOWN. */
    public String extension() {
        return extensions[0].isEmpty() ? "" : "." + extensions[0];
    }

    public String getExtension() {
        return extension();
    }

    /** The ImageIO format name. */
    public String formatName() {
        return extensions[0];
    }

    public static ImageFormat fromFileName(String fileName) {
        String ext = FilenameUtils.getExtension(fileName == null ? "" : fileName).toLowerCase(Locale.ROOT);
        if (!ext.isEmpty()) {
            for (ImageFormat f : values()) {
                for (String e : f.extensions) {
                    if (e.equals(ext)) {
                        return f;
                    }
                }
            }
        }
        return UNKNOWN;
    }

    public static ImageFormat fromFile(File file) {
        return fromFileName(file == null ? null : file.getName());
    }

    public static ImageFormat forFile(File file) {
        return fromFile(file);
    }

    /** Lossless formats convert to PNG first; PNG itself converts to JPG. */
    public boolean prefersFirstTarget() {
        return this != JPG;
    }

    public ImageFormat firstTarget() {
        return this == PNG ? JPG : PNG;
    }

    public ImageFormat secondTarget() {
        return this == JPG ? PNG : JPG;
    }

    /** The name with this format's extension (an other extension replaced when {@code replace}). */
    public String withSuffix(String name, boolean replace) {
        if (fromFileName(name) == this) {
            return name;
        }
        String base = replace ? FilenameUtils.removeExtension(name) : name;
        return base + extension();
    }

    public String fileName(String name, boolean replace) {
        return withSuffix(name, replace);
    }

    /** The file next to {@code file} with this format's extension. */
    public File targetFile(File file, boolean replace) {
        return new File(file.getParentFile(), withSuffix(file.getName(), replace));
    }
}
