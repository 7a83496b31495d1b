package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The metadata of an element: its attributes and the texts of its simple child elements, read
 * from XML and written out as "name=value" lines.
 */
public class WriteMetadata {

    private final Map<String, String> values = new LinkedHashMap<>();

    /** Adds the attributes and the child element texts of {@code element} (nothing for null). */
    public void read(Element element) {
        if (element == null) {
            return;
        }
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node a = attributes.item(i);
            values.put(a.getNodeName(), a.getNodeValue());
        }
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && !hasElementChildren(n)) {
                values.put(n.getNodeName(), n.getTextContent().trim());
            }
        }
    }

    /** Adds the values of other metadata (nothing for null). */
    public void read(WriteMetadata other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }

    private static boolean hasElementChildren(Node n) {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                return true;
            }
        }
        return false;
    }

    public String get(String name) {
        return values.get(name);
    }

    public void put(String name, String value) {
        values.put(name, value);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** The metadata as "name=value" lines; null when there is none. */
    public String asText() {
        if (values.isEmpty()) {
            return null;
        }
        return values.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue().replace('\n', ' '))
                .collect(Collectors.joining("\n"));
    }
}
