package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Parses the value settings of table columns. A column is named either plainly ("price") or with a
 * number pattern ("price=#,##0.00"): a ',' in the pattern asks for thousand separators, the digits
 * after '.' give the number of decimals shown.
 */
public final class ValueParser {

    private ValueParser() {
    }

    private static String nameOf(String column) {
        int eq = column.indexOf('=');
        return (eq < 0 ? column : column.substring(0, eq)).trim();
    }

    private static String patternOf(String column) {
        int eq = column.indexOf('=');
        return eq < 0 ? null : column.substring(eq + 1).trim();
    }

    /** Column name -> Boolean: whether its numbers are shown with thousand separators. */
    public static PropertyMap getThousandSeparators(String[] columns) {
        PropertyMap map = new PropertyMap();
        if (columns != null) {
            for (String column : columns) {
                String pattern = patternOf(column);
                map.put(nameOf(column), pattern == null || pattern.contains(","));
            }
        }
        return map;
    }

    /** Column name -> Integer: how many decimals its numbers are shown with (2 when no pattern). */
    public static PropertyMap getSignificantFigures(String[] columns) {
        PropertyMap map = new PropertyMap();
        if (columns != null) {
            for (String column : columns) {
                String pattern = patternOf(column);
                int decimals = 2;
                if (pattern != null) {
                    int dot = pattern.indexOf('.');
                    decimals = dot < 0 ? 0 : (int) pattern.substring(dot + 1).chars().filter(c -> c == '0' || c == '#').count();
                }
                map.put(nameOf(column), decimals);
            }
        }
        return map;
    }

    /** Column name -> cell renderer: numbers (columns with a pattern) right-aligned, text left-aligned. */
    public static PropertyMap createRenderers(String[] columns) {
        PropertyMap map = new PropertyMap();
        if (columns != null) {
            for (String column : columns) {
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                renderer.setHorizontalAlignment(patternOf(column) != null ? SwingConstants.RIGHT : SwingConstants.LEFT);
                map.put(nameOf(column), renderer);
            }
        }
        return map;
    }

    /** Column name -> text field cell editor. */
    public static PropertyMap createEditors(String[] columns) {
        PropertyMap map = new PropertyMap();
        if (columns != null) {
            for (String column : columns) {
                JTextField field = new JTextField();
                if (patternOf(column) != null) {
                    field.setHorizontalAlignment(SwingConstants.RIGHT);
                }
                map.put(nameOf(column), new DefaultCellEditor(field));
            }
        }
        return map;
    }

    /** The trimmed, non-empty items of a comma separated list. */
    public static ArrayList<String> parseList(String text) {
        ArrayList<String> list = new ArrayList<>();
        if (text != null) {
            for (String item : text.split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }

    /** A list setting as a list of its items (see {@link #parseList}). */
    public static ArrayList<String> parseListValue(String text) {
        return parseList(text);
    }

    /** A split setting ("a|b|c") as its trimmed parts. */
    public static String[] parseSplitValue(String text) {
        return Arrays.stream(text.split("\\|")).map(String::trim).toArray(String[]::new);
    }

    /** "key=value" pairs separated by ',' or ';' as a map. */
    public static PropertyMap parseMap(String text) {
        PropertyMap map = new PropertyMap();
        if (text != null) {
            map.parse(text.replace(',', ';'));
        }
        return map;
    }
}
