/*
 * Holds the settings of one project entry and builds such entries either from an Account with an
 * AppContext or from XML elements. Tag names, attribute names, messages and date patterns are all
 * read by index from a decoded string table that is filled once in the static block. loadAll
 * parses a file, collects document-wide metadata from the root's children and attributes, and
 * creates one ProjectInfo per matching element through the Element constructor. When an Account is
 * attached, its label and folder name take precedence over the locally parsed values.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProjectInfo {
	/**
	 * Decoded texts looked up by fixed index throughout the class, so the order of entries must
	 * not change.
	 */
	private static final String[] strings;
	public static final String defaultName;
	private static final String dateFormat;
	private static final Date defaultDate;

	// decodes the string table used by this class
	static {
		String[] table = new String[36];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 4;
		int position = -1;
		int key = 4;
		boolean lastPart = false;
		// Each chunk is XORed char by char with key ^ a mask chosen by position mod 7, then
		// interned and stored in order. The char right after a chunk gives the next chunk's
		// length. When the data runs out, a second pass starts with a new key and a new first
		// length, and the loop ends after that pass.
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 127;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 89;
						break;
					case 4:
						mask = 81;
						break;
					case 5:
						mask = 115;
						break;
					default:
						mask = 30;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\n';
			position = -1;
			key = 28;
		}
		strings = table;
		defaultName = strings[13];
		dateFormat = strings[10];
		// Parsed once from two table entries and returned by getDate and parseDate whenever no
		// date is given.
		defaultDate = DateFormatter.parse(strings[2], strings[34]);
	}

	/**
	 * Document-wide metadata: loadAll assigns these directly, with the same values for every entry
	 * read from one file.
	 */
	protected String originalName = null;
	protected String title = null;
	protected String author = null;
	protected String version = null;
	protected String description = null;
	protected File file = null;

	/**
	 * When non-null, its label and folder name override label, rootPath and sourcePath in
	 * getDisplayName and getFolderName.
	 */
	private Account project = null;
	protected String id = "";
	protected String label = "";
	protected String name = null;
	protected String alias = "";
	/**
	 * Starts as the shared empty path rather than null, so getFolderName can test for emptiness
	 * with Checks.isEmptyPath.
	 */
	protected Path sourcePath = FileUtils2.EMPTY_PATH;
	protected boolean enabled = true;
	protected Path rootPath = FileUtils2.EMPTY_PATH;
	protected Date date = null;
	protected String category = "";

	public String getName() { return name; }
	/**
	 * Tries the sources in a fixed order: the attached Account, then the last segment of a
	 * non-empty rootPath, then a name derived from sourcePath, and finally a fixed fallback with a
	 * warning.
	 */
	public String getFolderName() {
		if (project != null) {
			return project.getFolderName();
		}
		else if (!Checks.isEmptyPath(rootPath)) {
			return FileUtils2.getName(rootPath);
		} else if (sourcePath != null) {
			// Steps upward past a trailing segment equal to name and then past one fixed segment,
			// so that a surrounding folder is returned instead.
			Path grandParent = sourcePath.getParent().getFileName();
			if (grandParent != null && (name != null && grandParent.endsWith(name))) {
				grandParent = grandParent.getParent();
			}
			if (grandParent != null && (grandParent.endsWith(strings[21]))) {
				grandParent = grandParent.getParent();
			}
			if (grandParent != null) return grandParent.toString();
			else {
				AppLog.logger.warn(strings[32] + sourcePath);
				return defaultName;
			}
		} else {
			AppLog.logger.warn(strings[30]);
			return strings[27];
		}
	}

	@Override
	public String toString() {
		Path rootPath = getRootPath();
		return "" + rootPath.getRoot() + strings[20] + this.getFolderName();
	}
	public String getKey() { return id + "" + this.getDisplayName(); }
	public String getAlias() { return alias; }
	public void setAlias(String alias) { this.alias = alias; }
	public String getId() { return id;	}
	public void setId(String id) { this.id = id; }
	public Account getProject() { return project; }
	/**
	 * Loads lazily and only once: an Account is read from rootPath only when asked to create one
	 * and none is attached yet; otherwise the current value, possibly null, is returned.
	 */
	public Account loadProject(boolean createIfNotExist) {
		if (createIfNotExist && Objects.isNull(project)) {
			project = Account.load(rootPath, true);
		}
		return project;
	}
	public void setProject(Account project) { this.project = project; }
	public String getDisplayName() { return project != null ? project.getLabel(true) : label; }
	public void setLabel(String label) { this.label = label; }
	public Path getSourcePath() { return sourcePath; }
	public void setSourcePath(Path path) { this.sourcePath = path; }
	public boolean isEnabled() { return this.enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	public Path getRootPath() { return this.rootPath; }
	public void setRootPath(Path rootPath) { this.rootPath = rootPath; }
	public String getFormattedDate() {return DateFormatter.format(this.getDate(), strings[5]);	}
	/**
	 * Never returns null: without an explicit date, the shared default date stands in.
	 */
	public Date getDate() {if (this.date != null) return date; else return defaultDate;	}
	public void setDate(Date date) { this.date = date; }
	public void updateDate() { this.setDate(Calendar.getInstance().getTime()); }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public File getFile() {	return file; }
	public void setFile(File file) { this.file = file; }

	/**
	 * The label is copied from the Account at construction, while getDisplayName still asks the
	 * Account each time.
	 */
	public ProjectInfo(String id, Account project) {
		this.id = id;
		this.project = project;
		if (project != null) setLabel(project.getLabel(true));
	}
	/**
	 * Attributes give id, label and name first. Child element texts found anywhere below e then
	 * replace them, and each remaining field comes only from child texts.
	 */
	public ProjectInfo(Element e, String context, Account project) {
		String label = "";
		String id = "";
		String name = "";
		String alias = "";
		Path source = sourcePath;
		boolean enabled = true;
		Path rootPath = FileUtils2.EMPTY_PATH;
		String date = "";
		String category = "";

		// look for attributes first, then for child nodes to overwrite everything
		if (!(id = e.getAttribute(strings[29])).isEmpty()) {	}
		if (!(label = e.getAttribute(strings[18])).isEmpty()) {	}
		if (!(name = e.getAttribute(strings[25])).isEmpty()) {	}
		if (getElementText(e, strings[1]) != null) { name = getElementText(e, strings[1]);}
		if (getElementText(e, strings[4]) != null) { label = getElementText(e, strings[4]); }
		System.out.println(strings[28] + label);
		name.equals("");
		if (getElementText(e, strings[22]) != null) { id = getElementText(e, strings[22]); }
		// This text becomes the name field at the end, so the name read above only serves as a
		// label fallback.
		String folderName = getElementText(e, strings[24]);
		alias = getElementText(e, strings[12]);
		source = Paths.get(getElementText(e, strings[9]));
		enabled = getElementText(e, strings[15]).toUpperCase().equals(strings[0]);
		rootPath = Paths.get(getElementText(e, strings[17]) == null ? "" : getElementText(e, strings[17]));
		date = getElementText(e, strings[16]) == null ? "" : getElementText(e, strings[16]);
		category = getElementText(e, strings[7]) == null ? "" : getElementText(e, strings[7]);

		// do dirty on-the-fly corrections
		if (id.contains("")) {
			id = id.substring(0, id.indexOf(""));
		}
		// Without an Account or a label, the parsed name becomes the label. For example, name
		// "demo" with no label gives the label "demo".
		if (project == null && label.equals("") && !name.equals("")) {
			setLabel(name);
		}

		this.id = id;

		// An attached Account's label always replaces the parsed label.
		if (project != null) {
			setProject(project);
			setLabel(project.getLabel(true));

			// never taken: the counter is not increased here
			Boolean isExist = Boolean.TRUE;
			if (!isExist) {
				Counter.setCount((Counter.getCount()) + 1);
				setLabel(label);
			}
		} else {
			setLabel(label);
		}

		this.name = folderName;


		setSourcePath(source);
		setId(id);
		setEnabled(enabled);
		setAlias(alias);
		setRootPath(rootPath);
		setDate(parseDate(date));
		setCategory(category);

		// originalName has not been set at this point; loadAll assigns title and originalName
		// after construction.
		this.setTitle(originalName);
	}

	/**
	 * The label serves as id and label at once, and the date text goes through parseDate.
	 */
	public static ProjectInfo create(Account project, String label, Path path, boolean enabled, String alias, Path homePath, String date) {
		ProjectInfo o = new ProjectInfo(label, project);
		o.setAlias(alias);
		o.setSourcePath(path);
		o.setId(label);
		o.setEnabled(enabled);
		o.setRootPath(homePath);
		o.setDate(parseDate(date));
		return o;
	}

	// an empty text gives the default date
	private static Date parseDate(String date) {
		if (!Checks.isBlank(date)) {
			return DateFormatter.parse(date, dateFormat);
		}
		return defaultDate;
	}

	public static ProjectInfo createFrom(Account account, AppContext app) {
		Path path = app.getSourcePath(account, false);
		String alias = app.getAlias(account);
		String label = app.getLabel();
		boolean enabled = app.isEnabled(account);
		Path home = account != null ? account.getHomePath() : null;
		String date = "";
		return create(account, label, path, enabled, alias, home, date);
	}

	/**
	 * getElementsByTagName searches all descendants, not only direct children. The text of the
	 * first match in document order is returned, or null when there is none.
	 */
	private static String getElementText(Element element, String tagName) {
		String result = null;
		NodeList collection = element.getElementsByTagName(tagName);
		if (collection != null) {
			Node node = collection.item(0);
			if (node != null) return node.getTextContent();
		}
		return result;
	}

	/**
	 * A missing file gives an empty list instead of an error. Parse failures propagate as the
	 * declared exceptions.
	 */
	public static List<ProjectInfo> loadAll(File file, Account account) throws SAXException, IOException, ParserConfigurationException {
		List<ProjectInfo> accounts = new ArrayList<>();
		if (!file.exists()) return accounts;

		DocumentBuilderFactory factory =	DocumentBuilderFactory.newInstance();
		// external entities are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(file);
		document.getDocumentElement().normalize();

		String author = null;
		String version = null;
		String description = null;
		NodeList list = document.getDocumentElement().getChildNodes();

		// Only direct children of the root are scanned here, and the last child with a given tag
		// wins.
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			String tag = node.getNodeName();
			String text = node.getTextContent();
			if (tag.equals(strings[23])) {
				author = text;
			} else if (tag.equals(strings[33])) {
				version = text;
			} else if (tag.equals(strings[35])) {
				description = text;
			}
		}

		String originalName = null;
		String rootTitle = null;
		// Root attributes that are non-empty override the values taken from the child elements.
		String rootOriginalName = document.getDocumentElement().getAttribute(strings[3]);
		if (!rootOriginalName.isEmpty()) originalName = rootOriginalName;
		String rootTitleAttribute = document.getDocumentElement().getAttribute(strings[14]);
		if (!rootTitleAttribute.isEmpty()) rootTitle = rootTitleAttribute;
		String rootAuthor = document.getDocumentElement().getAttribute(strings[19]);
		if (!rootAuthor.isEmpty()) author = rootAuthor;
		String rootVersion = document.getDocumentElement().getAttribute(strings[26]);
		if (!rootVersion.isEmpty()) version = rootVersion;
		String rootDescription = document.getDocumentElement().getAttribute(strings[6]);
		if (!rootDescription.isEmpty()) description = rootDescription;

		String context = "";
		int ri = file.getName().indexOf('@');
		if (ri > -1) {
			String rootName = FilenameUtils.removeExtension(file.getName());
			context = rootName.substring(ri + 1);
		}
		if (context.equals(strings[31])) {
			System.out.println(strings[8]);
		}
		// Every element with the entry tag anywhere in the document becomes one ProjectInfo;
		// non-element nodes are skipped.
		NodeList nodes = document.getElementsByTagName(strings[11]);
		for (int i = 0; i < nodes.getLength(); i++) {
			Node item = nodes.item(i);
			if (item.getNodeType() == Node.ELEMENT_NODE) {
				Element project = (Element)item;
				ProjectInfo info = new ProjectInfo(project, context, account);

				// Copied after construction, so these fields are not available inside the Element
				// constructor.
				info.author = author;
				info.version = version;
				info.description = description;
				info.originalName = originalName;
				info.title = rootTitle;
				info.setFile(file);

				accounts.add(info);
			}
		}
		return accounts;
	}

}
