package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Finds the image files of a folder tree (or a single image file), and searches tagged text in files. */
public final class ImageFileScanner {
    private ImageFileScanner() {
    }

    /**
     * Adds an item for every image file under {@code dir} (sub-folders included) to {@code items}; {@code dir} may
     * also be a single image file.
     */
    public static void scan(File dir, List<ImageItem> items) {
        if (dir != null && ImageItem.fileFilter().test(dir.toPath())) {
            items.add(withSource(new ImageItem(dir.toPath(), null, true)));
        }
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            scan(child, items);
        }
    }

    /**
     * Gives a found image its source: every colour and grey layer (all layouts and flips) is made from the file
     * itself unless the folder holds a file of that layer.
     */
    static ImageItem withSource(ImageItem item) {
        ImageSource source = new ImageSource(item.getFolder(), item.getTitle());
        ImageSpec.allValues().filter(spec -> !spec.isDepth()).forEach(spec -> {
            source.deriveFrom(spec, item.getPath());
            item.addSpec(spec);
        });
        item.setImageSource(source);
        return item;
    }

    /** The items of every image file under {@code dir} (or of {@code dir}, an image file). */
    public static List<ImageItem> scan(File dir) {
        List<ImageItem> items = new ArrayList<>();
        scan(dir, items);
        return items;
    }

    public static List<ImageItem> scan(File dir, LoadMode mode) {
        return scan(dir);
    }

    /**
     * True when a line of the file holding {@code tag} also holds {@code phrase}
     * (compared without case unless {@code caseSensitive}).
     */
    public static boolean matches(File file, String tag, String phrase, boolean caseSensitive) {
        if (file == null || !file.isFile()) {
            return false;
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String l = caseSensitive ? line : line.toLowerCase(Locale.ROOT);
                String t = caseSensitive ? tag : tag.toLowerCase(Locale.ROOT);
                String p = caseSensitive ? phrase : phrase.toLowerCase(Locale.ROOT);
                if (l.contains(t) && l.contains(p)) {
                    return true;
                }
            }
        } catch (IOException e) {
            Log.logger.error("Cannot read " + file + ": " + e.getMessage());
        }
        return false;
    }
}
