package unnamed;

import java.nio.file.Path;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Number parsing and XML value helpers. */
public final class NumberAndXmlValues {
    private NumberAndXmlValues() {
    }

    /** The number in the text, or the default when it is missing or not a number. */
    public static double parseOrDefault(String text, double defaultValue) {
        if (text == null || text.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The number in the text kept within [min, max]; null when the text is not a number. */
    public static Double parseNumber(String text, double min, double max) {
        double value = parseOrDefault(text, Double.NaN);
        if (Double.isNaN(value)) {
            return null;
        }
        return Math.max(min, Math.min(max, value));
    }

    /** Adds {@code <name>value</name>} to the node. */
    public static Element writeValue(Document document, Element node, String name, String value) {
        Element child = document.createElement(name);
        child.setTextContent(value == null ? "" : value);
        node.appendChild(child);
        return child;
    }

    /** Adds the path, with '/' separators, as {@code <name>path</name>}. */
    public static Element writePath(Document document, Element node, String name, Path path) {
        return writeValue(document, node, name, path == null ? "" : FileUtils2.toPathString(path));
    }
}
