package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A launch entry of the entry store: the name and label of a program part, the folder and extension of its files,
 * its edition key and description, read from or written to the store's XML file. Applying it makes the file it
 * launches and records when it was last used (entries are sorted by that).
 */
public class ParsedEntry {
    private static final String ENTRY = "entry";

    private final String name;
    private String label;
    private LaunchInfo entry;
    private String folder = "";
    private String extension = "";
    private Object key = "";
    private Object edition = "";
    private String description = "";
    private String storeKey = "";
    private UUID uuid = UUID.randomUUID();
    private long lastUsed;
    private String result;

    public ParsedEntry(String name, LaunchInfo entry) {
        this.name = name;
        this.label = name;
        this.entry = entry;
    }

    /** Reads the entries of a store file. */
    public static List<ParsedEntry> parse(File file, LaunchInfo entry)
            throws SAXException, IOException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(file);
        NodeList nodes = doc.getElementsByTagName(ENTRY);
        List<ParsedEntry> list = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            Element el = (Element) nodes.item(i);
            ParsedEntry parsed = new ParsedEntry(el.getAttribute("name"), entry);
            if (el.hasAttribute("label")) {
                parsed.label = el.getAttribute("label");
            }
            parsed.storeKey = text(el, "storeKey");
            parsed.folder = text(el, "folder");
            parsed.extension = text(el, "extension");
            parsed.edition = text(el, "edition");
            parsed.key = text(el, "key");
            parsed.description = text(el, "description");
            String id = text(el, "uuid");
            if (!id.isEmpty()) {
                try {
                    parsed.uuid = UUID.fromString(id);
                } catch (IllegalArgumentException e) {
                    Log.logger.warn("bad uuid " + id + " in " + file);
                }
            }
            list.add(parsed);
        }
        return list;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    /** The key the store files this entry under: the name, with the launch's qualifier if there is one. */
    public String getLookupKey() {
        return entry != null ? name + entry.qualifier(true) : name;
    }

    /** Makes the file this entry launches (folder, key, extension) and marks the entry as used now. */
    public void apply() {
        StringBuilder file = new StringBuilder();
        if (folder != null && !folder.isEmpty()) {
            file.append(folder).append(File.separatorChar);
        }
        file.append(key != null && !key.toString().isEmpty() ? key : name);
        if (extension != null && !extension.isEmpty()) {
            file.append(extension.startsWith(".") ? "" : ".").append(extension);
        }
        result = file.toString();
        lastUsed = System.currentTimeMillis();
    }

    /** The file made by {@link #apply()}, null before. */
    public String getResult() {
        return result;
    }

    /** Entries used last sort last (the store shows them reversed). */
    public Long getSortKey() {
        return lastUsed;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(Object folder) {
        this.folder = folder == null ? "" : folder.toString();
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(Object extension) {
        this.extension = extension == null ? "" : extension.toString();
    }

    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key == null ? "" : key;
    }

    public Object getEdition() {
        return edition;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getStoreKey() {
        return storeKey;
    }

    public void setEntry(LaunchInfo entry) {
        this.entry = entry;
    }

    public LaunchInfo getEntry() {
        return entry;
    }
}
