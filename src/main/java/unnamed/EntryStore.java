/*
 * Keeps one named store of ParsedEntry objects in a map keyed by upper-cased lookup key, fills it
 * by parsing files from a directory, and writes them back out as an XML document. Loading runs
 * loadSource or loadDirectory, then loadFile, then parseFile, then putEntry. Lookups go through
 * findEntry, which tries a qualified key first and then the bare name. exportXml reads the same
 * map through sortedEntries or findEntry and uses fileNameFor to name the output file. Element
 * names, attribute names and messages come from the static table s, which is built once when the
 * class loads.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public final class EntryStore implements EntryRepository {

    private boolean enabled =false;
    private String name = "";
    private String key = "";
    private String label ="";
    private String folder ="";
    private String description="";
    private String extension="";
    private boolean selected = false;
    private Distribution edition;
    private java.util.UUID uuid =null;
    /**
     * Must stay declared above context, because static fields initialise in textual order and
     * context reads s[24]; moving it below would make that read see a null array.
     */
    private static final String[] s = createStringTable();
    public final static ArchiveInfo context = new Archive(s[24]);
    private boolean archived;
    private boolean locked;


    /**
     * Created empty in the constructor and only filled through putEntry, so every key in it is
     * upper-cased; putting an entry with an existing key replaces the earlier one.
     */
    private java.util.Map<String , ParsedEntry> entries;

    /**
     * Orders entries by descending sort key, so the entry with the largest key comes first.
     */
    private static final Comparator<ParsedEntry> sortComparator = Comparator.comparing(ParsedEntry::getSortKey).reversed();




    public List<ParsedEntry> sortedEntries(){
        // Copies the values into a new list so that sorting leaves the map and its iteration order
        // untouched.
        List<ParsedEntry> list = new ArrayList<ParsedEntry>( entries.values());
        list.sort( sortComparator );
        return list;
    }



    /**
     * Label is set to the same value as key, the other texts stay empty, selected is false and the
     * edition is UNDEFINED.
     */
    public EntryStore(String name, String key){
        this( name,key,key,"","","",false, Distribution.UNDEFINED );
    }

    /**
     * Passes name twice, so in stores built this way the key is the sanitized name.
     */
    private EntryStore(String name, String label, String folder, String description, String extension, boolean selected, Distribution edition){
        this( name,name,label,folder,description,extension,selected,edition );
    }
    private EntryStore(String name, String key, String label, String folder, String description, String extension, boolean selected, Distribution edition){
        // setKey runs the value through AppContext.sanitize, so the stored key can differ from the
        // argument.
        this.setKey(key);
        this.setName( name );
        this.setLabel( label );
        this.setFolder( folder );
        this.setDescription( description );
        this.setExtension( extension );
        this.setSelected( selected );
        this.setEdition( edition );
        // Each new store gets a fresh random UUID; setUuid can replace it later.
        uuid =  UUID.randomUUID();
        entries = new java.util.HashMap<>() ;
    }



    public void setArchived(boolean value) { archived = value;}
    public boolean getArchived(){ return archived;}


    public void setLocked(boolean value) { locked = value;}
    public boolean getLocked(){ return locked;}


    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = AppContext.sanitize( key );
    }

    public String getLabel() { return label;    }
    public void setLabel(String label) {
        this.label = label;
    }

    public String getFolder() {
        return folder;
    }
    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getDescription() { return description; }
    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtension() {
        return extension;
    }
    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean getSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Distribution getEdition() {
        return edition;
    }
    public void setEdition(Distribution edition){this.edition = edition;    }

    public boolean getEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public UUID getUuid(){
        return uuid;
    }
    public void setUuid(UUID uuid){
        this.uuid = uuid;
    }


    /*
        should return the valid output file name
    */
    public String fileNameFor(LaunchInfo data){
        // Uses the display name, not the sanitized key field, as the base of the file name.
        return buildFileName( name, data ) ;
    }

    public static String buildFileName(String  entryName, LaunchInfo data){
        // The result is the sanitized name followed directly by the qualifier of data and then the
        // fixed suffix s[20]; data must not be null.
        return AppContext.sanitize( entryName ) + "" + data.qualifier(true) + s[20];
    }

    public static boolean fileExists(Path dir,String name, LaunchInfo data){
        // Builds the name with the same rule exportXml uses, so it checks for the file that an
        // export to dir would produce.
        boolean val = dir.resolve( EntryStore.buildFileName( name, data )).toFile().exists();
        return ( val );
    }


    public ParsedEntry findEntry(String name, LaunchInfo entry){
        // When entry is given and name is "Tool", the first lookup is "TOOL" plus that entry's
        // qualifier; when entry is null, both lookups use "TOOL".
        String key = name.toUpperCase();
        if (entry != null ){
            key = key +entry.qualifier( true );
        }
        ParsedEntry v = entries.get( name.toUpperCase() );
        // Prefers the qualified match and falls back to the bare-name match, giving null if
        // neither exists; an entry is found only if its upper-cased lookup key equals one of these
        // two strings.
        return entries.getOrDefault( key ,  v );
    }


    public ParsedEntry getOrCreateEntry(AppContext sc, LaunchInfo entry){
       ParsedEntry parsed = findEntry(sc.getName(), entry);
       // On a miss, a new entry is built from the context's folder, extension and description for
       // this LaunchInfo and stored at once, so the next call with the same arguments can find it.
       if (parsed == null){
           String name = sc.getName();
           parsed = new ParsedEntry(name, entry);
           parsed.setFolder( sc.folderFor( entry, true) );
           parsed.setExtension( sc.extensionFor(entry) );
           parsed.setKey( name );
           parsed.setDescription( sc.descriptionFor( entry ) );
           putEntry( parsed );
       }
       return parsed;
    }


    public ParsedEntry putEntry(ParsedEntry entry){
        // Upper-casing here matches the upper-cased keys built in findEntry, so lookups ignore
        // case.
        entries.put( entry.getLookupKey().toUpperCase(), entry );
        return entry;
    }

    public void loadSource(AppContext sc){
        loadDirectory(sc.getSourceDirectory() , false);
    }

    public void loadDirectory( Path dir, boolean create ){
        // A directory that Lists.isMissing rejects ends the load quietly and leaves the map
        // unchanged.
        if ( Lists.isMissing( dir ) ){
            return;
        }
        // The create flag is handed to AppPaths.listFiles, and context is passed as the file
        // filter.
        Collection<File> files = AppPaths.listFiles(dir.toFile(), EntryStore.context, create );
        for(File file : files){
            loadFile(file);
        }
    }

    public void loadFile(File file){
        // Files loaded this way have no LaunchInfo attached to their entries.
        parseFile(file, null);
    }


    public void parseFile(File file, LaunchInfo entry) {
        ParsedEntry parsed;
        List<ParsedEntry> list = null;
        try {
            // Parse errors are only logged at debug level, so list stays null and the null check
            // below ends the method without changing the store.
            list = ParsedEntry.parse(file, null);
        } catch (SAXException | IOException | ParserConfigurationException e) {
            Log.logger.debug(Log.describe(e));
        }
        // take the key from the first parsed entry
        if (!Lists.isEmpty((Collection<?>) list)) {
            // Each loaded file that yields entries overwrites the store key with its first entry's
            // store key, so after a directory load the last such file decides it.
            this.setKey((list.get( 0 )).getStoreKey());
        }
        if (list == null) {
            return;
        }
        Iterator<ParsedEntry> it = list.iterator();

        while(it.hasNext()){
            parsed = it.next();
            // The LaunchInfo is attached after parsing because the parser is called with null.
            parsed.setEntry( entry );
            this.putEntry(parsed);
        }

    }



    private void appendTextElement(Document doc, Element root, String name, String val){
        Element el = doc.createElement(name);
        Text t = doc.createTextNode( val );
        el.appendChild( t );
        root.appendChild( el );
    }

    /**
     * Writes one child element under e, with the entry's name and label as attributes and text
     * children for this store's key and the entry's folder, edition, UUID, key and description.
     */
    protected void appendEntryElement(Document doc, Element e, ParsedEntry parsed, String key){
        Element el = doc.createElement(s[0]);
        e.appendChild( el );
        el.setAttribute( s[7], parsed.getName() );
        el.setAttribute( s[43], parsed.getLabel() );
        appendTextElement(doc,el, s[51], this.getKey());
        appendTextElement(doc,el, s[9], parsed.getFolder());
        appendTextElement(doc,el, s[47], parsed.getEdition().toString());
        // String.valueOf turns a null UUID into the text "null" rather than failing.
        appendTextElement(doc,el, s[49], String.valueOf( parsed.getUuid() ));
        appendTextElement(doc,el, s[19], parsed.getKey().toString());
        appendTextElement(doc,el, s[50], parsed.getDescription());

        // A null or empty key falls back to the current context's default key; exportXml always
        // passes "", so exported entries always carry that default.
        if (key == null || key.equals( "" )){
            key = AppContext.current().getDefaultKey();
        }


        appendTextElement(doc,el, s[30], key);
    }


    public void exportXml(LaunchInfo entry, boolean all, String getName, Path savePath){
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dbBuilder;
        try {
            dbBuilder = dbFactory.newDocumentBuilder();
            Document outline = dbBuilder.newDocument();
            org.w3c.dom.Element root = outline.createElement( s[32]);
            outline.appendChild( root );
            // The root element records build summary and version information from BuildInfo.
            root.setAttribute( s[41], BuildInfo.getSummary() );
            root.setAttribute( s[12], BuildInfo.getVersionInfo() );

            if (all){
                // With all set, every stored entry is written in descending sort-key order, and
                // entry and getName are ignored for selection.
                List<ParsedEntry> sorted = this.sortedEntries();
                Iterator<ParsedEntry> it = sorted.iterator();
                while (it.hasNext()){
                    ParsedEntry parsed = it.next();
                    this.appendEntryElement(outline, root, parsed, "");
                }
            }else {
                // Without all, at most one entry is written, chosen by the same
                // qualified-then-bare lookup as findEntry; if none matches, an error is logged and
                // an empty root is still written.
                ParsedEntry parsed = findEntry( getName, entry );
                if (parsed !=null){
                    this.appendEntryElement(outline, root, parsed, "");
                }else {
                    if (Log.logger != null){
                        Log.logger.error( s[13] +entry.qualifier(true)+s[5]   );
                    } else {
                        System.err.println(s[39]+entry.qualifier( true )+s[2]    );
                    }
                }
            }
            Transformer  transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty( s[35], s[48]);
            transformer.setOutputProperty( s[36], "");
            javax.xml.transform.dom.DOMSource source = new javax.xml.transform.dom.DOMSource(outline);
            // The output file name comes from this store's name and entry's qualifier even when
            // all is true, so entry is needed in both modes.
            File xmlOutFile = BuildFlags.outputFile(savePath, this.fileNameFor( entry ));
            javax.xml.transform.stream.StreamResult result = new javax.xml.transform.stream.StreamResult(xmlOutFile);
            transformer.transform(source, result);
        } catch (ParserConfigurationException e) {
            // Build or transform failures are logged at debug level and nothing is rethrown, so
            // the caller cannot tell that no file was written.
            Log.logger.debug( Log.describe( e ) );
        } catch (TransformerException tfe) {
            Log.logger.debug( Log.describe( tfe ) );
        }
    }


    // Decodes the packed string table: length-prefixed parts, two passes with different keys.
    private static String[] createStringTable() {
        String[] strings = new String[52];
        int stringsCount = 0;

        String classParts = "";
        int charsLength = classParts.length();
        int partLength = 6;
        int partPos = -1;
        int key = 89;
        boolean secondPass = false;
        // Each pass cuts the packed text into parts; after a part, the character at the next
        // position gives the length of the part that follows.
        while (true) {
            String section = classParts.substring(++partPos, partPos + partLength);
            char[] partContents = section.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                // Each character is XORed with the pass key combined with a mask picked by its
                // position modulo 7.
                partContents[index] = (char) (partContents[index] ^ (key ^ mask));
                index++;
            } while (index < partContents.length);
            strings[stringsCount++] = new String(partContents).intern();
            if ((partPos += partLength) < charsLength) {
                partLength = classParts.charAt(partPos);
                continue;
            }
            // The second pass starts over with its own text, first part length and key, and the
            // loop ends when that text runs out.
            if (secondPass) {
                break;
            }
            classParts = "";
            charsLength = classParts.length();
            partLength = 19;
            partPos = -1;
            key = 48;
            secondPass = true;
        }
        return strings;
    }


    private static EntryStore[] createDefaults(){
        // Builds fifteen stores through the seven-argument constructor, so each one's key is its
        // sanitized name; entries 10 to 14 repeat the arguments of entries 5 to 9.
        EntryStore[] entries = new EntryStore[15];
        String[] s = EntryStore.s;
        entries[0] = new EntryStore(s[44],s[1], s[31],"","", false, Distribution.EDFSTANDARD  );
        entries[1] = new EntryStore(s[25],s[10], s[3],"","", false, Distribution.EDFSTANDARD );
        entries[2] = new EntryStore(s[17],s[27], s[18],"","",  true,  Distribution.EDFAVANCEE);
        entries[3] = new EntryStore(s[37],s[29], s[38],"","",  false,  Distribution.EDFAVANCEE);
        entries[4] = new EntryStore(s[14],s[28], s[6],"","",  false,  Distribution.EDFSTANDARD );
        entries[5] = new EntryStore(s[34],s[33], s[21],"","",  false,  Distribution.EDFSTANDARD);
        entries[6] = new EntryStore(s[26],s[40], s[16],"","", false, Distribution.EDFSTANDARD);
        entries[7] = new EntryStore(s[23],s[42], s[46],"","",  true,  Distribution.EDFAVANCEE);
        entries[8] = new EntryStore(s[45],s[11], s[4],"","",  false,  Distribution.EDFAVANCEE);
        entries[9] = new EntryStore(s[15],s[8], s[22],"","",  false,  Distribution.EDFSTANDARD);
        entries[10] = new EntryStore(s[34],s[33], s[21],"","",  false,  Distribution.EDFSTANDARD );
        entries[11] = new EntryStore(s[26],s[40], s[16],"","", false, Distribution.EDFSTANDARD );
        entries[12] = new EntryStore(s[23],s[42], s[46],"","",  true,  Distribution.EDFAVANCEE);
        entries[13] = new EntryStore(s[45],s[11], s[4],"","",  false,  Distribution.EDFAVANCEE);
        entries[14] = new EntryStore(s[15],s[8], s[22],"","",  false,  Distribution.EDFSTANDARD);
        return entries;
    }
}
