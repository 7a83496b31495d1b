package unnamed;

import java.awt.Color;

/** Settings of the main table view, kept in {@link #properties}. */
public final class ViewSettings {

    /** The settings of the view (columns, colours, parsers...). */
    public static PropertyMap properties = new PropertyMap();

    /** The components of the navigator, filled when the main window is built. */
    public static PropertyMap viewMap = new PropertyMap();

    private static final String COLUMNS = "columns";
    private static final String EDITABLE = "editable";
    private static final String COLOR = "color";
    private static final String DEPTH = "depth";
    private static final String PARSERS = "parsers";
    private static final String EXTRA = "extra";
    private static final String NAVIGATOR = "navigator";
    private static final String FIRST_FACTOR = "factor1";
    private static final String SECOND_FACTOR = "factor2";
    private static final String ZOOM = "zoom";
    private static final String ZOOM_3D = "zoom3d";

    private ViewSettings() {
    }

    /** The column names of the table ("a,b,c" in the settings); empty when none are set. */
    public static String[] getColumns() {
        Object value = properties.get(COLUMNS);
        if (value instanceof String[]) {
            return (String[]) value;
        }
        String text = value == null ? "" : value.toString().trim();
        return text.isEmpty() ? new String[0] : text.split("\\s*,\\s*");
    }

    public static boolean isEditable() {
        return properties.getBoolean(EDITABLE, false);
    }

    /** The highlight colour (a Color or "#rrggbb"); black when unset. */
    public static Color getColor() {
        Object value = properties.get(COLOR);
        if (value instanceof Color) {
            return (Color) value;
        }
        try {
            return value == null ? Color.BLACK : Color.decode(value.toString().trim());
        } catch (NumberFormatException e) {
            return Color.BLACK;
        }
    }

    /** How many tree levels are expanded. */
    public static int getDepth() {
        return properties.getInt(DEPTH, 1);
    }

    public static PropertyMap getParsers() {
        return submap(PARSERS);
    }

    public static PropertyMap getExtraProperties() {
        return submap(EXTRA);
    }

    public static String getNavigatorText() {
        return properties.getString(NAVIGATOR, null);
    }

    public static double getFirstFactor() {
        return properties.getDouble(FIRST_FACTOR, 1.0);
    }

    public static double getSecondFactor() {
        return properties.getDouble(SECOND_FACTOR, 1.0);
    }

    /** The zoom level of the 2D view, or of the 3D view when {@code threeD}. */
    public static int getZoomLevel(boolean threeD) {
        return properties.getInt(threeD ? ZOOM_3D : ZOOM, 100);
    }

    public static void setZoomLevel(boolean threeD, int level) {
        properties.put(threeD ? ZOOM_3D : ZOOM, level);
    }

    private static PropertyMap submap(String key) {
        Object value = properties.get(key);
        if (!(value instanceof PropertyMap)) {
            value = new PropertyMap();
            properties.put(key, value);
        }
        return (PropertyMap) value;
    }
}
