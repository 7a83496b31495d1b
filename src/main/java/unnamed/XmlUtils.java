package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Reading and writing DOM elements. */
public final class XmlUtils {

    private XmlUtils() {
    }

    /** The attribute's value; null when the element does not have it. */
    public static String getAttribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** The attribute's value, or "" when the element does not have it. */
    public static String getOptionalAttribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : "";
    }

    /** The text of the first child element {@code name}, else the attribute {@code name}; null when neither is there. */
    public static String readString(Element element, String name) {
        Element child = firstChild(element, name);
        if (child != null) {
            return child.getTextContent().trim();
        }
        return getAttribute(element, name);
    }

    /** {@link #readString} as an int; 0 when missing or not a number. */
    public static int readInt(Element element, String name) {
        String text = readString(element, name);
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {@link #readString} as a double; {@code fallback} when missing or not a number. */
    public static double readDouble(Element element, String name, double fallback) {
        String text = readString(element, name);
        try {
            return text == null ? fallback : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The first element named {@code name} in the tree under {@code root} (root included); null if none. */
    public static Element findElement(Element root, String name) {
        if (root == null) {
            return null;
        }
        if (name.equals(root.getTagName())) {
            return root;
        }
        NodeList list = root.getElementsByTagName(name);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    /** The nodes of a NodeList in a modifiable list. */
    public static List<Node> toList(NodeList nodes) {
        List<Node> list = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i));
        }
        return list;
    }

    /** Appends a new child element {@code name} holding {@code text} to {@code parent} and returns it. */
    public static Element appendChild(Element parent, String name, String text) {
        Element child = parent.getOwnerDocument().createElement(name);
        if (text != null && !text.isEmpty()) {
            child.setTextContent(text);
        }
        parent.appendChild(child);
        return child;
    }

    private static Element firstChild(Element element, String name) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }
}
