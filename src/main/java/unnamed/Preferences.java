package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * User preferences of the views: whether the ruler is shown, and the textures the user can put on shapes (the
 * image files of the "textures" folder of the user's data).
 */
public class Preferences {
    private static final String KEY_RULER = "view.ruler";
    private static final Preferences INSTANCE = new Preferences();

    private final java.util.prefs.Preferences store = java.util.prefs.Preferences.userNodeForPackage(Preferences.class);

    public static Preferences getInstance() {
        return INSTANCE;
    }

    public boolean isRulerEnabled() {
        return store.getBoolean(KEY_RULER, false);
    }

    /** The texture folder of the user. */
    public static File getTextureDirectory() {
        return PathResolver.getInstance().getDataDir().resolve("textures").toFile();
    }

    /** The texture image files (PNG, JPEG, BMP, GIF), sorted by name; empty when there are none. */
    public static List<File> getTextures() {
        File[] files = getTextureDirectory().listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g|bmp|gif)"));
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files);
        return new ArrayList<>(Arrays.asList(files));
    }
}
