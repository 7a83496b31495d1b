/*
 * Keeps a named collection of ProjectInfo entries keyed by upper-cased key text, fills it from XML
 * files in a directory and writes it back as one XML document. loadDirectory lists the matching
 * files and hands each to loadFileFor, which parses them with ProjectInfo.loadAll and stores every
 * result through putEntry. Lookups try a key combined with an account label first and fall back to
 * the bare key. saveXml builds a DOM tree, either from every entry newest-first or from one
 * looked-up entry, and writes it to a file named by buildFileName. The static initializer must
 * fill the string table before the comparator and defaultResource are set, because both are built
 * there.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Each instance holds its own entry map, metadata fields and a random UUID assigned at
 * construction.
 */
public final class ProfileStore implements Identified {

    /**
     * Orders entries by ProjectInfo date, newest first; it is set in the static initializer.
     */
    private final static Comparator<ProjectInfo> comparator;

    /**
     * Keys are upper-cased entry keys, optionally with an account label appended, so lookups
     * ignore case.
     */
    private Map<String, ProjectInfo> entries;

    /**
     * Returns a fresh sorted copy of the values, so sorting or editing the list leaves the map
     * untouched; entries dated 2 and 5 come back as 5 then 2.
     */
    public List<ProjectInfo> sortedEntries() {
        List<ProjectInfo> list = new ArrayList<>(entries.values());
        list.sort(comparator);
        return list;
    }

    /**
     * Held only for callers through isModified and setModified; no method here sets it on its own.
     */
    private boolean modified = false;

    private UUID uuid = null;

    private String name = "";
    private String fileName = "";
    private String description = "";
    private String author = "";
    private String version = "";
    private String category = "";

    private boolean enabled = false;

    private Distribution type;
    private boolean locked;
    private boolean hidden;

    /**
     * File filter passed to FileUtils2.listFiles by loadDirectory to choose which files are
     * loaded.
     */
    public final static FileMatcher defaultResource;

    /**
     * Builds an array of stores with the seven-argument constructor, so each store's file name is
     * derived from its name, with empty version and category.
     */
    private static ProfileStore[] createDefaults() {
        ProfileStore[] defaults = new ProfileStore[]{
            new ProfileStore(strings[12], strings[16], strings[27],
                        "", "", false, Distribution.EDFSTANDARD),

            new ProfileStore(strings[17], strings[23], strings[9],
                        "", "", false, Distribution.EDFSTANDARD),

            new ProfileStore(strings[29], strings[20],
                        strings[7], "", "", true, Distribution.EDFAVANCEE),

            new ProfileStore(strings[0], strings[30], strings[28], "", "", false, Distribution.EDFAVANCEE),

            new ProfileStore(strings[25], strings[47], strings[34],
                        "", "", false, Distribution.EDFSTANDARD),

            new ProfileStore(strings[13], strings[19], strings[38], "", "", false, Distribution.EDFSTANDARD),

            new ProfileStore(strings[4], strings[14],
                        strings[37], "", "", false, Distribution.EDFSTANDARD),

            new ProfileStore(strings[46], strings[31],
                        strings[48], "", "", true, Distribution.EDFAVANCEE),

            new ProfileStore(strings[50], strings[32],
                        strings[49], "", "", false, Distribution.EDFAVANCEE),

            new ProfileStore(strings[6], strings[21],
                        strings[3], "", "", false, Distribution.EDFSTANDARD),
            new ProfileStore(strings[13], strings[19], strings[38], "", "", false, Distribution.EDFSTANDARD),
            new ProfileStore(strings[4], strings[14],
                        strings[37], "", "", false, Distribution.EDFSTANDARD),

            new ProfileStore(strings[46], strings[31],
                        strings[48], "", "", true, Distribution.EDFAVANCEE),
            new ProfileStore(strings[50], strings[32],
                        strings[49], "", "", false, Distribution.EDFAVANCEE),

            new ProfileStore(strings[6], strings[21],
                        strings[3], "", "", false, Distribution.EDFSTANDARD)

        };
        return defaults;
    }

    /**
     * Uses fileName for both the file name and the description, empty author, version and
     * category, disabled, and Distribution.UNDEFINED.
     */
    public ProfileStore(String name, String fileName) {
        this(name, fileName, fileName, "", "",
                "", false, Distribution.UNDEFINED);
    }

    /**
     * Passes name twice, so the file name becomes the sanitized form of the display name.
     */
    private ProfileStore(String name, String description, String author,
                         String version, String category, boolean enabled,
                         Distribution type) {
        this(name, name, description, author, version, category, enabled,
                type);
    }

    /**
     * Runs every value through the setters so the file name is sanitized at construction just as
     * on later changes.
     */
    private ProfileStore(String name, String fileName, String description,
                         String author, String version, String category, boolean enabled,
                         Distribution type) {
        this.setFileName(fileName);
        setName(name);
        setDescription(description);
        setAuthor(author);
        setVersion(version);
        setCategory(category);
        setEnabled(enabled);
        setType(type);
        // A new random UUID is drawn per instance; setUuid can replace it afterwards.
        uuid = UUID.randomUUID();
        this.entries = new HashMap<>();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * Stored sanitized, so getFileName returns the value produced by AppSession.sanitize, not the
     * raw argument.
     */
    public void setFileName(String fileName) {
        this.fileName = AppSession.sanitize(fileName);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Distribution getType() {
        return type;
    }

    public void setType(Distribution type) {
        this.type = type;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Derives the name from the display name, not from the stored file name.
     */
    public String buildFileName(AppConfig config) {
        return buildFileName(name, config);
    }

    /**
     * Concatenates the sanitized name, the config's suffix and a fixed trailing string from the
     * table.
     */
    public static String buildFileName(String name, AppConfig config) {
        return AppSession.sanitize(name) + "" + config.getSuffix(true)
                + strings[18];
    }

    /**
     * Resolves the built file name against basePath and checks only existence on disk, not
     * readability.
     */
    public static boolean fileExists(Path basePath, String fileName, AppConfig config) {
        Path path = basePath.resolve(buildFileName(fileName, config));
        File file = path.toFile();
        return file.exists();
    }

    /**
     * A null account looks up with an empty label, which lookupEntry treats as no account.
     */
    public ProjectInfo findEntry(String key, Account account) {
        if (account != null) {
            return lookupEntry(key, account.getLabel(true));
        } else {
            return lookupEntry(key, "");
        }
    }

    /**
     * With key "alpha" and account "dev", it tries "ALPHADEV" and otherwise returns the entry
     * stored under "ALPHA", or null if neither exists.
     */
    public ProjectInfo lookupEntry(String key, String account) {
        String name = key.toUpperCase();
        if (!Checks.isBlank(account)) {
            name = (key + "" + account).toUpperCase();
        }
        // Fetched first as the fallback for getOrDefault, so a missing account-specific entry
        // yields the bare-key entry.
        ProjectInfo entry = entries.get(key.toUpperCase()); // default
        return entries.getOrDefault(name, entry);
    }

    /**
     * Returns the existing entry when findEntry finds one; otherwise builds one from session data
     * for this account and stores it.
     */
    public ProjectInfo getOrCreateEntry(AppSession session, Account account) {

        ProjectInfo info = findEntry(session.getProjectName(), account);
        if (info == null) {
            String key = session.getProjectName();
            info = new ProjectInfo(key, account);
            info.setDate(session.getDate(account, true));
            info.setAlias(session.getAlias(account));
            info.setId(key); // defaults to project name.
            info.setId(session.getId(account));
            putEntry(info);
        }
        return info;
    }

    /**
     * Replaces any entry under the same upper-cased key and returns the entry passed in.
     */
    public ProjectInfo putEntry(ProjectInfo info) {
        ProjectInfo defaults = entries.put(info.getKey()
                .toUpperCase(), info);
        return info;
    }

    /**
     * Loads only the top level of the session's projects directory.
     */
    public void load(AppSession session) {
        final Path projectsDir = session.getProjectsDirectory();
        loadDirectory(projectsDir, false);
    }

    /**
     * A missing directory leaves the store unchanged instead of failing.
     */
    public void loadDirectory(Path directory, boolean recursive) {
        if (Checks.isMissing(directory)) {
            return;
        }

        for (File file : FileUtils2.listFiles(directory.toFile(), defaultResource, recursive)) {
            loadFile(file);
        }
    }

    public void loadFile(File file) {
        loadFileFor(file, null);
    }

    /**
     * Parse and I/O errors are logged at debug level and nothing is loaded.
     */
    public void loadFileFor(File file, Account account) {
        List<ProjectInfo> infos = null;

        try {
            infos = ProjectInfo.loadAll(file, null);
        }
        catch (SAXException | IOException | ParserConfigurationException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        if (infos == null) {
            return;
        }

        // The store's file name is taken from the first loaded entry's name and passed through
        // sanitize.
        if (!Checks.isEmpty(infos)) {
            String firstFile = infos.get(0).getName();
            this.setFileName(firstFile);
        }

        // Every loaded entry is tagged with the given account, which may be null, before being
        // stored.
        for (ProjectInfo info : infos) {
            info.setProject(account);
            putEntry(info);
        }
    }

    /**
     * With all set, every entry is written in date order; otherwise only the entry found for name
     * and account is written.
     */
    public void saveXml(Account account, boolean all, String name, Path dir) {
        // Define builder factory. Create new document.
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.newDocument();

            Element root = doc.createElement(strings[44]);
            doc.appendChild(root);

            // The root carries build summary and version attributes from BuildInfo.
            root.setAttribute(strings[1], BuildInfo.getSummary());
            root.setAttribute(strings[2], BuildInfo.getVersionInfo());

            // Add as many nodes as necessary.
            if (all) {
                for (ProjectInfo projectInfo : sortedEntries()) {
                    appendEntryElement(doc, root, projectInfo, "");
                }
            } else {
                // When no entry matches, an error is logged, or printed to standard error if no
                // logger exists, and the document is still written with an empty root.
                ProjectInfo projectInfo = this.findEntry(name, account);
                if (projectInfo != null) {
                    appendEntryElement(doc, root, projectInfo, "");
                } else if (Log.logger != null) {
                    Log.logger.error(strings[10] + account.getLabel(true) + strings[35]);
                } else {
                    System.err.println(strings[24] + account.getLabel(true) + strings[5]);
                }
            }
            // Write to file.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // Output properties are set from entries in the string table before serialization.
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(strings[42], strings[11]);
            transformer.setOutputProperty(strings[15], "");
            DOMSource source = new DOMSource(doc);
            // The target file is built from this store's display name and the account viewed as
            // AppConfig, then resolved under dir.
            File location = FileResolver.resolve(dir, this.buildFileName((AppConfig) account));
            StreamResult result = new StreamResult(location);
            transformer.transform(source, result);

        }
        catch (ParserConfigurationException ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
        catch (TransformerException ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
    }

    /**
     * Adds one child element holding a single text node with the given value.
     */
    private void appendTextElement(Document doc, Element root, String tag, String value) {
        Element elem = doc.createElement(tag);
        elem.appendChild(doc.createTextNode(value));
        root.appendChild(elem);
    }

    /**
     * Writes one entry as an element with id and display-name attributes and text children,
     * including this store's file name.
     */
    protected void appendEntryElement(Document doc, Element root, ProjectInfo projectInfo, String owner) {
        Element entryElement = doc.createElement(strings[45]);
        root.appendChild(entryElement);

        entryElement.setAttribute(strings[41], projectInfo.getId());
        entryElement.setAttribute(strings[33], projectInfo.getDisplayName());

        appendTextElement(doc, entryElement, strings[22], this.getFileName());
        appendTextElement(doc, entryElement, strings[26], projectInfo.getAlias());
        appendTextElement(doc, entryElement, strings[36], projectInfo.getSourcePath().toString());
        appendTextElement(doc, entryElement, strings[40], String.valueOf(projectInfo.isEnabled()));
        appendTextElement(doc, entryElement, strings[43], projectInfo.getRootPath().toString());
        appendTextElement(doc, entryElement, strings[8], projectInfo.getFormattedDate());
        // A null or empty owner is replaced by the current session's user name.
        if (owner == null || owner.equals("")) {
            owner = AppSession.getInstance().getUserName();
        }
        appendTextElement(doc, entryElement, strings[51], owner);
    }

    /**
     * Holds 52 strings filled once by the static initializer; every lookup here indexes into it.
     */
    private static final String[] strings;

    static {
        String[] strings_ = new String[52];
        int stringIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // The first segment length is 6 and the first block uses key 107; the second block starts
        // again at length 6 with key 24.
        int offset = 6, position = -1, base = 107;
        boolean secondBlock = false;
        // Two encoded blocks, each a run of length-prefixed segments.
        while (true) {
            // Advances past the length character that precedes each segment.
            position++;
            char[] c = encoded.substring(position, position + offset).toCharArray();
            int i = 0;
            // Each character is XORed with the block key and a mask that repeats every seven
            // positions, chosen by index modulo 7.
            do {
                c[i] ^= base ^ (i % 7 == 0 ? 3 : i % 7 == 1 ? 120
                                                : i % 7 == 2 ? 68 : i % 7 == 3 ? 123 : i % 7 == 4 ? 74
                                                                                    : i % 7 == 5 ? 112 : 75);
                i++;
            } while (i < c.length);
            // Strings are stored in read order, so each array index matches one segment position
            // across the two blocks.
            strings_[stringIndex++] = new String(c).intern();
            position += offset;
            // The character right after a segment gives the next segment's length.
            if (position < encodedLength) {
                offset = encoded.charAt(position);
                continue;
            }
            // After the second block runs out, the loop ends; after the first, it resets the
            // position and key for the second.
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            offset = 6;
            position = -1;
            base = 24;
            secondBlock = true;
        }

        strings = strings_;
        // Set only after the string table exists; it compares dates in reverse, so later dates
        // sort first.
        comparator = Comparator.comparing(ProjectInfo::getDate).reversed();
        // Built from one string of the table, which is why it is assigned in this block after the
        // strings are filled.
        defaultResource = new Resource(
            strings[39]);
    }
}
