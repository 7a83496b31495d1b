package unnamed;

import geometry.Marker;

import java.awt.Window;

/**
 * The working environment: a path editor bound to a working folder, the process-wide session token (null on a
 * normal run: its readers branch only on a set one) and launch arguments, and (for a view) the image it shows.
 */
public class Environment extends FileChooserPanel {
    private static volatile String token;
    private static volatile String[] arguments = new String[0];
    private static volatile Marker[] markers;

    private ImageItem image;

    public Environment(Window owner, Object basePath, Object currentPath, String title, String suffix, String tooltip,
            boolean directoryMode, boolean mustExist, boolean optional) {
        super(owner, basePath, currentPath, title, suffix, tooltip, directoryMode, mustExist, optional);
    }

    public static String token() {
        return token;
    }

    public static String getToken() {
        return token;
    }

    public static String getMarker() {
        return token;
    }

    public static String flag() {
        return token;
    }

    public static void setToken(String value) {
        token = value;
    }

    /** The markers set on this environment, null when there are none. */
    public static Marker[] getMarkers() {
        return markers;
    }

    public static void setMarkers(Marker[] values) {
        markers = values;
    }

    public static String[] getArguments() {
        return arguments.clone();
    }

    public ImageItem getImage() {
        return image;
    }

    public void setImage(ImageItem image) {
        this.image = image;
    }
}
