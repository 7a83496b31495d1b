package unnamed;

import org.w3c.dom.Element;

/** Reads the values a document or view stores as child elements (or attributes) of an element. */
final class XmlReader {

    private XmlReader() {
    }

    /** The child's text (else the attribute); null when missing. */
    static String getString(Element element, String name) {
        return XmlUtils.readString(element, name);
    }

    /** The child's text as an int; 0 when missing or not a number. */
    static int getInt(Element element, String name) {
        return XmlUtils.readInt(element, name);
    }

    static double getDouble(Element element, String name, double fallback) {
        return XmlUtils.readDouble(element, name, fallback);
    }

    /** The text of the first element {@code name} under {@code root}; null when there is none. */
    static String readText(Element root, String name) {
        Element child = XmlUtils.findElement(root, name);
        return child == null ? null : child.getTextContent().trim();
    }
}
