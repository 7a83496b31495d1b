package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Zone;

public class FileExporter {

    private static final String[] STRINGS;

    // Unpacks the string table: a first part of variable-length chunks, then a part of fixed-length chunks.
    static {
        String[] texts = new String[120];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '&';
        int position = -1;
        int key = 108;
        boolean lastPart = false;
        while (true) {
            position++;
            texts[count++] = decodeChunk(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                chunkLength = 3;
                position = -1;
                key = 1;
                lastPart = true;
            }
        }
        STRINGS = texts;
    }

    private static final Locale FRENCH_LOCALE = Locale.FRENCH;

    private static final int DEFAULT_PRECISION = 5;

    public static final Messages MESSAGE_1 = new Messages(STRINGS[52]);

    public static final Messages MESSAGE_2 = new Messages(STRINGS[102]);

    public static final Messages MESSAGE_3 = new Messages(STRINGS[93]);

    public static final Messages MESSAGE_4 = new Messages(STRINGS[107]);

    public static final Messages MESSAGE_5 = new Messages(STRINGS[23]);

    public static final Messages MESSAGE_6 = new Messages(STRINGS[86]);

    public static final Messages MESSAGE_7 = new Messages(STRINGS[44]);

    public static final Messages MESSAGE_8 = new Messages(STRINGS[38]);

    public static final Messages MESSAGE_9 = new Messages(STRINGS[0]);

    public static final Messages MESSAGE_10 = new Messages(STRINGS[10]);

    public static final Messages MESSAGE_11 = new Messages(STRINGS[77]);

    public static final Messages MESSAGE_12 = new Messages(STRINGS[3]);

    public static final Messages MESSAGE_13 = new Messages(STRINGS[65]);

    public static final Messages MESSAGE_14 = new Messages(STRINGS[16]);

    public static final Messages MESSAGE_15 = new Messages(STRINGS[14]);

    public static final Messages MESSAGE_16 = new Messages(STRINGS[76]);

    public static final Messages MESSAGE_17 = new Messages(STRINGS[60]);

    public static final String TEXT_1 = STRINGS[63];

    public static final String TEXT_2 = STRINGS[105];

    public static final String TEXT_3 = STRINGS[103];

    public static final String TEXT_4 = STRINGS[72];

    public static final String TEXT_5 = STRINGS[96];

    public static final String EMPTY = "";

    public static final String EMPTY_LINE = "";

    public static final String EMPTY_TEXT = "";

    public static final  String NEWLINE = "\n";
    public static final String TEXT_6 = STRINGS[70];

    public static final String LINE_SEPARATOR = System.lineSeparator();

    public static final String TAB = "\t";

    public static final String TEXT_7 = STRINGS[11];

    public static final FileNamer INFO_FILE_NAMER = new FileNamer(STRINGS[61]);
    public static final FileNamer STREAM_FILE_NAMER = new FileNamer(STRINGS[97]);
    public static final FileNamer DATA_FILE_NAMER = new FileNamer(STRINGS[85]);
    public static final FileNamer FILE_NAMER_1 = new FileNamer(STRINGS[21]);
    public static final FileNamer FILE_NAMER_2 = new FileNamer(STRINGS[6]);
    public static final FileNamer FILE_NAMER_3 = new FileNamer(STRINGS[92]);
    public static final FileNamer FILE_NAMER_4 = new FileNamer(STRINGS[58]);
    public static final FileNamer FILE_NAMER_5 = new FileNamer(STRINGS[99]);
    public static final FileNamer FILE_NAMER_6 = new FileNamer(STRINGS[51]);
    public static final FileNamer FILE_NAMER_7 = new FileNamer(STRINGS[26]);
    public static final FileNamer FILE_NAMER_8 = new FileNamer(STRINGS[87]);
    public static final FileNamer FILE_NAMER_9 = new FileNamer(STRINGS[39]);
    public static final FileNamer FILE_NAMER_10 = new FileNamer(STRINGS[80]);
    public static final FileNamer FILE_NAMER_11 = new FileNamer(STRINGS[109]);
    public static final FileNamer FILE_NAMER_12 = new FileNamer(STRINGS[118]);
    public static final FileNamer FILE_NAMER_13 = new FileNamer(STRINGS[69]);
    public static final FileNamer FILE_NAMER_14 = new FileNamer(STRINGS[78]);
    public static final FileNamer FILE_NAMER_15 = new FileNamer(STRINGS[91]);
    public static final FileNamer FILE_NAMER_16 = new FileNamer(STRINGS[41]);
    public static final FileNamer FILE_NAMER_17 = new FileNamer(STRINGS[31]);
    public static final FileNamer FILE_NAMER_18 = new FileNamer(STRINGS[17]);
    public static final FileNamer FILE_NAMER_19 = new FileNamer(STRINGS[81]);
    public static final FileNamer FILE_NAMER_20 = new FileNamer(STRINGS[22]);
    public static final FileNamer FILE_NAMER_21 = new FileNamer(STRINGS[110]);
    public static final FileNamer FILE_NAMER_22 = new FileNamer(STRINGS[5]);
    public static final FileNamer FILE_NAMER_23 = new FileNamer(STRINGS[94]);
    /** The attribute file (module tree) written beside an RVM model: same base name, ".att". */
    public static final FileNamer FORMAT_AE = new FileNamer(".att");

    public static final FileFormatKey[] DEFAULT_TYPES = {FileFormatKey.standard};

    private FileExporter() {
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    
    /**
     * Builds an XML document from the item hierarchy and prepares a transformer for it.
     * 
     * @param file XML file
     * @param item item whose hierarchy is used
     * @param matrix transformation matrix
     * @return true if successful
     */
    public static boolean writeXmlFile(File file, Item item, Matrix4 matrix) {
        try {
            // Create document
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.newDocument();
            
            // Create root element
            Element root = doc.createElement(STRINGS[30]);
            doc.appendChild(root);
            
            // One element per assembly
            if (item instanceof Assembly) {
                Assembly assembly = (Assembly) item;
                assembly.forEachAssembly(doc2 -> {
                    Element elem = doc.createElement(doc2.getName());
                    root.appendChild(elem);
                });
            }
            
            // One element per file item
            List<Item> fileItems = Assembly.flatten(item);
            for (Item fileItem : fileItems) {
                Element elem = doc.createElement(fileItem.getGroupKey());
                root.appendChild(elem);
            }
            
            // Prepare the transformer
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(STRINGS[73], STRINGS[36]);
            transformer.setOutputProperty(STRINGS[20], "");
            
            return true;
        } catch (ParserConfigurationException | TransformerException e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    private static Charset defaultCharset() {
        return Charset.forName(STRINGS[49]);
    }

    /**
     * Creates a BufferedWriter for the resolved export file using the default charset.
     * 
     * @param exportFile Target export file
     * @return BufferedWriter configured for export
     * @throws IOException if file cannot be created or accessed
     */
    public static BufferedWriter openWriter(Path exportFile) throws IOException {
        File file = resolveFile(exportFile);
        return new BufferedWriter(new FileWriter(file, defaultCharset()));
    }

    private static File resolveFile(Path exportFile) {
        Path path = STREAM_FILE_NAMER.resolve(exportFile, true);
        return path.toFile();
    }
    
    /**
     * Creates a BufferedReader for the resolved import file using the default charset.
     * 
     * @param importFile Source file to import
     * @return BufferedReader configured for import
     * @throws IOException if file cannot be opened or accessed
     */
    public static BufferedReader openReader(Path importFile) throws IOException {
        File file = resolveFile(importFile);
        return new BufferedReader(new FileReader(file, defaultCharset()));
    }
    
    /**
     * Reads all lines from a file using the default charset.
     * 
     * @param file File to read
     * @return List of all lines
     * @throws IOException if the file cannot be read
     */
    public static List<String> readLines(Path file) throws IOException {
        return Files.readAllLines(file, defaultCharset());
    }
    
    /**
     * Exports grouped items to data files.
     * 
     * @param exportDir Directory for export files
     * @param grouped Grouped items
     * @return true if all groups exported successfully
     */
    public static boolean writeGroupsByKey(Path exportDir, Map<String, List<Item>> grouped) {
        for (Map.Entry<String, List<Item>> entry : grouped.entrySet()) {
            String groupKey = entry.getKey();
            List<Item> entries = entry.getValue();
            Log.logger.info(STRINGS[28], groupKey);
            
            if (!GroupWriter.write(exportDir, groupKey, entries, LoggingReporter.INSTANCE)) {
                Log.logger.error(STRINGS[59], groupKey);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Formats a value with the standard precision and locale and adds it to the data map.
     * 
     * @param key Metadata key
     * @param value Value to format
     * @param data Data map to add to
     */
    public static void putFormattedValue(Plugin key, Object value, 
                                         Map<Plugin, String> data) {
        String formatted = formatValue(value, FRENCH_LOCALE, DEFAULT_PRECISION);
        data.put(key, formatted);
    }
    
    /**
     * Formats a value for output, handling different types appropriately.
     * 
     * @param value Value to format (Measure, Color, Number, Attribute, String, Boolean, Path, enum, Object)
     * @param locale Locale for number formatting
     * @param precision Decimal places for numbers
     * @return Formatted string, or null if value is null
     */
    public static String formatValue(Object value, Locale locale, int precision) {
        String formatted ;
        if (value == null) {
            return null;
        } else if (value instanceof Measure) {
            Measure<?> measure = (Measure<?>) value;
            formatted= formatQuantity(measure, locale, precision);
        } else if (value instanceof Color) {
            Color color = (Color) value;
            formatted= Formats.formatColor(color);
        } else if (value instanceof Number) {
            Number number = (Number) value;
            if (Formats.isInteger(number)) {
                formatted= number.toString();
            } else {
                formatted= Rounding.format(number, precision, 1, locale);
            }
        } else if (value instanceof Attribute) {
            Attribute attribute= (Attribute) value;
            formatted= attribute.toString();
        } else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
            return value.toString();
        } else {
            Log.logger.error(STRINGS[37], value);
            formatted= value.toString();
        }
        formatted= Lists.trimText(formatted);
        return formatted;
    }
    
    /**
     * Formats a quantity based on its kind.
     * Converts the measure before formatting:
     * - LENGTH: METRE
     * - SURFACE: METRE2
     * - VOLUME: METRE3
     * - ANGLE: RADIAN
     * - TIME: SECONDS
     * 
     * @param measure Quantity to format
     * @param locale Locale for number formatting
     * @param precision Decimal places
     * @return Formatted quantity string
     */
    private static String formatQuantity(Measure<?> measure, Locale locale, int precision) {
        String formatted;
        MeasureKind type = measure.getKind();
        switch (type) {
            case ANGLE:
                formatted=measure.in(AngleUnit.RADIAN).format(precision, locale);
                break;
            case LENGTH:
                formatted=measure.in(Unit.METRE).format(precision, locale);
                break;
            case SURFACE:
                formatted=measure.in(AreaUnit.METRE2).format(precision, locale);
                break;
            case TIME:
                formatted=measure.in(DurationUnit.SECONDS).format(precision, locale);
                break;
            case VOLUME:
                formatted=measure.in(VolumeUnit.METRE3).format(precision, locale);
                break;
            default:
                formatted=measure.format(precision, locale);
                break;
            
        }
        return formatted;
    }
   
    /**
     * Groups the flattened items of a document by their group key.
     * 
     * @param item document whose items are grouped
     * @return Map of group key to item list
     */
    public static Map<String, List<Item>> groupByName(Item item) {
        List<Item> entries = Assembly.flatten(item);
        return groupByName(entries);
    }
    
    /**
     * Groups a list of items by their group key.
     * 
     * @param entries List of items to group
     * @return Map of group key to list of items
     */
    public static Map<String, List<Item>> groupByName(List<Item> entries) {
        Map<String, List<Item>> grouped = new HashMap<>();
        
        if (entries != null) {
            for (Item item : entries) {
                String groupKey = item.getGroupKey();
                List<Item> group = grouped.get(groupKey);
                if (group == null) {
                    group = new java.util.ArrayList<>();
                    grouped.put(groupKey, group);
                }
                group.add(item);
            }
        }
        
        return grouped;
    }

    public static boolean writeReport(File file, Item item, ArrayList<Color> colors, Matrix4 matrix) {
	    List<String> content = new ArrayList<>();
	    App appService = App.getInstance();

        content.add(STRINGS[108] + appService.getName() + STRINGS[66] + appService.getVersion() + "");
	    content.add(EMPTY_LINE);

        SimpleDateFormat sdf = new SimpleDateFormat(STRINGS[12]);
	    Date when = new Date();
	    content.add(sdf.format(when));
        
        content.add(STRINGS[111]);
        content.add(STRINGS[95]);
	    content.add(STRINGS[56]);
	    content.add(STRINGS[40]);
        content.add(STRINGS[29]);
        content.add("" + item.getName());

        item.appendLines(content, 0, item, colors, matrix);
        
        content.add(STRINGS[68]);
        content.add(STRINGS[54]);
	    content.add(EMPTY_LINE);
        
        String  text = String.join(NEWLINE, content);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file));) {
            writer.write(text);
        } catch (IOException ex) {
            Log.logger.error(STRINGS[114] + Log.stackTrace(ex));
            return  false;
        }
        
        return true;
    }

    /**
     * Checks whether the type is MSZ or VSZ.
     *
     * @param type Document type to check
     * @return true if type is MSZ or VSZ
     */
    public static boolean isSpecialType(FileFormatKey type) {
        boolean skip;
        if (FileFormat.MSZ.equals(type)) {
            skip = true;
        } else if (FileFormat.VSZ.equals(type)) {
            skip = true;
        } else {
            return false;
        }
        return skip;
    }

    /**
     * Checks whether the document info matches MSZ or VSZ.
     *
     * @param info Document info to check
     * @return true if info matches MSZ or VSZ
     */
    public static boolean isSpecialType(ArchiveInfo info) {
        boolean skip;
        if (DocumentFormat.MSZ.matches(info)) {
            skip = true;
        } else if (DocumentFormat.VSZ.matches(info)) {
            skip = true;
        } else {
            return false;
        }
        return skip;
    }

    /**
     * Writes a text report to the specified file, passing a color list holding a single null entry.
     * 
     * @param file output file for text report
     * @param item document to export
     * @param matrix transformation matrix
     * @return true if export succeeded, false otherwise
     */
    public static boolean writeSimpleReport(File file, Item item, Matrix4 matrix) {
        ArrayList<Color> colors = new ArrayList<>(64);
        colors.add(null);
        return writeReport(file, item, colors, matrix);
    }


    /**
     * Writes a full text report to the specified file.
     * Delegates to writeFullReport() with showEntries=true.
     * 
     * @param file output file for text report
     * @param item document to export
     * @param matrix transformation matrix
     * @param showDetails whether to include detailed information
     */
    public static void writeFullReport(File file, Item item, Matrix4 matrix, boolean showDetails) {
        writeFullReport(file, item, matrix, showDetails, true);
    }

    /**
     * Writes a full text report to the specified file.
     * Also writes a second file for the enabled solids that have at least two points.
     *
     * @param file output file for text report
     * @param item document to export
     * @param matrix transformation matrix
     * @param showDetails whether to include detailed information
     * @param showEntries whether to include entry lines in item details
     * @return true if export succeeded, false otherwise
     */
    public static boolean writeFullReport(File file, Item item, Matrix4 matrix, boolean showDetails, boolean showEntries) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(STRINGS[117]);
        List<String> content = new ArrayList<>();

        String app = Config.getLabel();
        Config config = Config.current();
        if (config != null) {
            app = config.getVendor() + "" + config.getRevision();
        }

        content.add(STRINGS[43]);
        content.add(STRINGS[55] + App.getInstance().getName());
        content.add(STRINGS[79]);
        content.add(STRINGS[83]);
        content.add(STRINGS[48] + dateFormat.format(new Date()));
        content.add(STRINGS[57] + app);
        content.add(STRINGS[50]);

        if (!showEntries) {
            content.add(STRINGS[8]);
        }

        item.appendLines(content, 0, item, matrix, STRINGS[19], showDetails, showEntries);

        if (showEntries) {
            content.add(STRINGS[13]);
        }

        boolean written = false;
        String text = String.join(NEWLINE, content);
        try (BufferedWriter fileWriter = new BufferedWriter(new FileWriter(file));) {
            fileWriter.write(text);
            written = true;
        } catch (IOException ex) {
            Log.logger.error(STRINGS[112] + Log.stackTrace(ex));
        }

        boolean exported = true;
        File realFile = file;
        Assembly solids = null;
        List<Solid> regions = new ArrayList<>();
        if (item instanceof Solid) {
            solids = ((Solid)item).getAssembly();
            regions.add((Solid)item);
        } else if (item instanceof Assembly) {
            solids = (Assembly)item;
            Assembly finalFile = solids;
            finalFile.forEachItem(doc -> {
                if (doc instanceof Solid) {
                    regions.add((Solid)doc);
                }
            });
        }

        if (!Lists.isEmpty(regions) && solids != null) {
            String tab = TAB;
            String n = EMPTY_LINE;
            boolean exportRegions = false;

            List<String> exportContent = new ArrayList<>();
            exportContent.add(STRINGS[74]);
            exportContent.add(STRINGS[75] + App.getInstance().getName());
            exportContent.add(STRINGS[15]);
            exportContent.add(STRINGS[35]);
            exportContent.add(STRINGS[33] + dateFormat.format(new Date()));
            exportContent.add(STRINGS[84] + app);
            exportContent.add(STRINGS[119]);

            for (Solid region : regions) {
                if (!region.isEnabled()) {
                    continue;
                }
                List<? extends Tuple3f> points = region.getPoints(false);
                if (Lists.isEmpty(points) || points.size() < 2) {
                    continue;
                }
                exportRegions = true;
                String parentZone = region.getAssembly().getFrame().relativeTo(solids.getFrame());
                String name = region.getName().replaceAll(" ", "");

                String entry = new StringBuilder(STRINGS[89]).append("").append(name).append(tab).append(STRINGS[64]).append(n).append(parentZone).append(n).toString();
                String comment = cleanText(region.getNote());
                if (!Lists.isBlank(comment)) {
                    comment = comment.replace(n, "");
                    entry = entry + tab + STRINGS[42] + n + comment + n;
                }

                exportContent.add(entry);

                // A closed solid also gets the segment from the last point back to the first
                int count = points.size() + (region.isClosed() ? 1 : 0);
                for (int i = 0; i < count - 1; i++) {
                    Point32 centre = new Point32(points.get(i));
                    Point32 next = new Point32(points.get((i + 1) % points.size()));
                    double radius = 2.0F * region.getRadius(false);
                    exportContent.add(STRINGS[106] + tab + STRINGS[53] + formatPoint(centre, region.getBounds(), matrix, null) + tab + STRINGS[100] + formatPoint(next, region.getBounds(), matrix, null) + tab + STRINGS[2] + n + formatScaledDouble(radius, matrix) + n);
                }
            }

            if (exportRegions) {
                String name = realFile.getAbsolutePath();
                name = AppPaths.withoutExtension(name);
                name = name + STRINGS[98];
                File regionFile = new File(name);
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(regionFile));) {
                    String regionText = String.join(NEWLINE, exportContent);

                    writer.write(regionText);
                } catch (IOException ex) {
                    Log.logger.error(STRINGS[4] + Log.stackTrace(ex));
                    exported = false;
                }
            }
        }

        return written && exported;
    }

    public static String formatName(String title, int index, Item item, boolean showEntries) {
        title = Lists.isBlank(title) ? Item.labelFor(index) : title;
        title = EMPTY_LINE + Lists.trim(title);
        if (showEntries && item instanceof Assembly) {
            Assembly file = (Assembly)item;
            String prefix = file.prefixFor(item, showEntries);
            title = prefix + title;
        }
        title = title.replaceAll(" ", "");
        return title;
    }

    public static String cleanText(String comment) {
        if (comment == null) {
            return "";
        }
        comment = comment.replace(FileExporter.NEWLINE, "");
        comment = Lists.trim(comment);
        return comment;
    }

    public static String formatPoint(Point32 original, Bounds bounds, Matrix4 matrix, String comment) {
        Point32 centre = bounds.clamp(Matrices.transform(new Point32(original), matrix), true);
        final float scale = 1000;
        float px = (float)centre.x * scale;
        float py = (float)centre.y * scale;
        float pz = (float)centre.z * scale;
        String text = STRINGS[32] + String.format(Locale.US, STRINGS[46], px) + STRINGS[7] + STRINGS[88] + String.format(Locale.US, STRINGS[24], py) + STRINGS[34] + STRINGS[9] + String.format(Locale.US, STRINGS[24], pz) + STRINGS[1];
        text += !Lists.isBlank(comment) ? STRINGS[71] + comment : "";
        return text;
    }

    public static String formatSegment(Zone zone, Matrix4 matrix, Bounds bounds) {
        Matrix4 matrix2 = Defaults.combine(new Object[]{matrix, zone});
        Matrix4 placed = Defaults.combine(new Matrix4[]{bounds.toMatrix(false), matrix2});
        return Matrices.format(placed, true, false);
    }

    public static String formatDouble(double value) {
        value = VectorMath.round(value);
        return String.format(Locale.US, STRINGS[24], value) + STRINGS[62];
    }

    public static String formatScaledDouble(double value, Matrix4 matrix) {
        final double scale = 1000;
        double factor = matrix != null ? matrix.getScale() : 1;
        value *= factor;
        value *= scale;
        return String.format(Locale.US, STRINGS[24], value) + STRINGS[115];
    }

    public static String mapCode(String code) {
        String upper = code.toUpperCase();
        String symbol;
        if (upper.equals(STRINGS[90])) {
            symbol = STRINGS[25];
        } else if (upper.equals(STRINGS[25])) {
            symbol = STRINGS[113];
        } else {
            symbol = STRINGS[27];
        }
        return symbol;
    }

    /**
     * Writes a report without details and entries.
     * Wrapper around {@link #writeFullReport(File, Item, Matrix4, boolean, boolean)}
     * with showDetails=false and showEntries=false.
     *
     * @param file output file
     * @param item top-level document to export
     * @param matrix transformation matrix for coordinate conversion
     * @return true if successful
     * @see #writeFullReport(File, Item, Matrix4, boolean, boolean)
     */
    public static boolean writeBasicFile(File file, Item item, Matrix4 matrix) {
        return writeFullReport(file, item, matrix, false, false);
    }

    /**
     * Does not export anything.
     *
     * @param file unused
     * @param item unused
     * @param matrix unused
     * @return false always
     */
    public static boolean writeDisabled(File file, Item item, Matrix4 matrix) {
        return false;
    }

    public static boolean writeListsByKey(Path content, Map<String, List<Item>> byFamily) {
        for (Map.Entry<String, List<Item>> family : byFamily.entrySet()) {
            if (!writeInfoFile(content, family.getKey(), family.getValue())) {
                return false;
            }
        }
        return true;
    }

    public static boolean writeAllByKey(Path content, Map<String, List<Item>> byFamily) {
        for (Map.Entry<String, List<Item>> family : byFamily.entrySet()) {
            if (!writeDataFile(content, family.getKey(), family.getValue())) {
                return false;
            }
        }
        return true;
    }

    public static boolean backupFile(File path, Path bakFolder) {
        Path backup = path.toPath().resolve(STRINGS[116]);
        if (!Lists.isNull(bakFolder) && bakFolder.toFile().exists()) {
            if (!AppPaths.ensureDirectory(backup, true)) {
                return false;
            }
            return ConsolePrompt.prompt(bakFolder.toString(), path.toString(), backup.toString()) == 0;
        }
        Log.logger.error(STRINGS[101] + bakFolder);
        return false;
    }

    /**
     * Writes an info file for all items of a given group key.
     *
     * @param folder output directory
     * @param groupKey item group key
     * @param items items to write info for
     * @return true if successful or skipped, false on I/O error
     */
    public static boolean writeInfoFile(Path folder, String groupKey, List<Item> items) {
        if (items.isEmpty()) {
            return true;
        }

        // The first item decides whether the group is written
        Item firstItem = items.get(0);
        if (!firstItem.hasInfo()) {
            return true;
        }

        File infoFile = folder.resolve(INFO_FILE_NAMER.resolve(groupKey, true)).toFile();

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(infoFile))) {
            // Header line
            writer.write(Product.instance.linePrefix() + STRINGS[45] + DateFormats.stamp() + NEWLINE);
            // Column headers
            writer.write(Product.instance.linePrefix() + Lists.join("\t", firstItem.getHeaders()) + STRINGS[82]);
            // Write each item's info
            for (Item item : items) {
                item.writeInfo(writer);
            }
            return true;
        } catch (IOException e) {
            Log.logger.error(STRINGS[104] + Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Writes a data file for all items of a given group key.
     *
     * @param folder output directory
     * @param groupKey item group key
     * @param items items to write data for
     * @return true if successful or skipped, false on I/O error
     */
    public static boolean writeDataFile(Path folder, String groupKey, List<Item> items) {
        if (items.isEmpty()) {
            return true;
        }

        // The first item decides whether the group is written
        Item firstItem = items.get(0);
        if (!firstItem.hasData()) {
            return true;
        }

        File dataFile = folder.resolve(DATA_FILE_NAMER.resolve(groupKey, true)).toFile();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(dataFile))) {
            writer.write(Build.instance.linePrefix() + Build.instance.format(STRINGS[18], DateFormats.stamp()) + NEWLINE);
            // Write blank line separator
            writer.write(NEWLINE);

            // Write each item's data
            for (Item item : items) {
                item.writeData(writer);
            }

            return true;
        } catch (IOException e) {
            Log.logger.error(STRINGS[47] + Log.stackTrace(e));
            return false;
        }
    }

    public static boolean writeEntries(File file, Item item, Matrix4 matrix) {
        try (ReportWriter writer = new ReportWriter(file)) {
            List<Item> entries = Assembly.flatten(item);
            if (entries != null) {
                for (Item entry : entries) {
                    entry.export(writer, matrix);
                }
            }
            return true;
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }
}
