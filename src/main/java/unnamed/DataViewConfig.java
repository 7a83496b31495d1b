package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The settings of the main window's nine data views, read from the class path resource "views.properties". View n
 * (first .. ninth) has the keys "view.n.values" (its columns, "name" or "name=number pattern", separated by '|'),
 * ".active" (whether its primary column is drawn as bars), ".limit" (how many rows it shows), ".name", ".items"
 * (a comma separated list) and ".options" ("key=value" pairs).
 */
public final class DataViewConfig {

    /** All settings of the views; the window also reads its navigator options here. */
    public static final PropertyMap source = new PropertyMap();

    static {
        URL url = DataViewConfig.class.getResource("/views.properties");
        if (url != null) {
            try (InputStream in = url.openStream()) {
                Properties values = new Properties();
                values.load(in);
                source.putAll(values);
            } catch (IOException e) {
                Log.logger.error("Cannot read the view settings " + url + ": " + Log.describe(e));
            }
        }
    }

    private DataViewConfig() {
    }

    private static String text(int view, String key) {
        Object value = source.get("view." + view + "." + key);
        return value == null ? null : value.toString();
    }

    static String[] values(int view) {
        String text = text(view, "values");
        return text == null || text.trim().isEmpty() ? new String[] { "name" } : ValueParser.parseSplitValue(text);
    }

    static boolean active(int view) {
        return Boolean.parseBoolean(text(view, "active"));
    }

    static int limit(int view) {
        String text = text(view, "limit");
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String name(int view) {
        String text = text(view, "name");
        return text == null ? "" : text;
    }

    static ArrayList<String> items(int view) {
        return ValueParser.parseList(text(view, "items"));
    }

    static PropertyMap options(int view) {
        return ValueParser.parseMap(text(view, "options"));
    }

    public static String[] getFirstValues() { return values(1); }
    public static boolean isFirstActive() { return active(1); }
    public static int getFirstLimit() { return limit(1); }
    public static String getFirstName() { return name(1); }
    public static ArrayList<String> getFirstItems() { return items(1); }
    public static PropertyMap getFirstOptions() { return options(1); }

    public static String[] getSecondValues() { return values(2); }
    public static boolean isSecondActive() { return active(2); }
    public static int getSecondLimit() { return limit(2); }
    public static String getSecondName() { return name(2); }
    public static ArrayList<String> getSecondItems() { return items(2); }

    public static String[] getThirdValues() { return values(3); }
    public static boolean isThirdActive() { return active(3); }
    public static int getThirdLimit() { return limit(3); }
    public static String getThirdName() { return name(3); }

    public static String[] getFourthValues() { return values(4); }
    public static boolean isFourthActive() { return active(4); }
    public static int getFourthLimit() { return limit(4); }
    public static String getFourthName() { return name(4); }
    public static ArrayList<String> getFourthItems() { return items(4); }

    public static String[] getFifthValues() { return values(5); }
    public static boolean isFifthActive() { return active(5); }
    public static int getFifthLimit() { return limit(5); }
    public static String getFifthName() { return name(5); }
    public static ArrayList<String> getFifthItems() { return items(5); }
    public static PropertyMap getFifthOptions() { return options(5); }

    public static String[] getSixthValues() { return values(6); }
    public static boolean isSixthActive() { return active(6); }
    public static int getSixthLimit() { return limit(6); }
    public static String getSixthName() { return name(6); }
    public static ArrayList<String> getSixthItems() { return items(6); }

    public static String[] getSeventhValues() { return values(7); }
    public static boolean isSeventhActive() { return active(7); }
    public static int getSeventhLimit() { return limit(7); }
    public static String getSeventhName() { return name(7); }
    public static ArrayList<String> getSeventhItems() { return items(7); }

    public static String[] getEighthValues() { return values(8); }
    public static boolean isEighthActive() { return active(8); }
    public static int getEighthLimit() { return limit(8); }
    public static String getEighthName() { return name(8); }
    public static ArrayList<String> getEighthItems() { return items(8); }
    public static PropertyMap getEighthOptions() { return options(8); }

    public static String[] getNinthValues() { return values(9); }
    public static boolean isNinthActive() { return active(9); }
    public static int getNinthLimit() { return limit(9); }
    public static String getNinthName() { return name(9); }
    public static PropertyMap getNinthOptions() { return options(9); }
}
