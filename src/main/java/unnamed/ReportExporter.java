package unnamed;

import geometry.Marker;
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
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry.GeoPoint;
import geometry.Matrix4;
import geometry.Matrix42;

public class ReportExporter
{
    private static final Locale locale;
    private static final int defaultPrecision = 5;
    
    public static final Messages messageC;
    public static final Messages messageD;
    public static final Messages messageE;
    public static final Messages messageF;
    public static final Messages messageG;
    public static final Messages messageH;
    public static final Messages messageI;
    public static final Messages messageJ;
    public static final Messages messageK;
    public static final Messages messageL;
    public static final Messages messageM;
    public static final Messages messageN;
    public static final Messages messageO;
    public static final Messages messageP;
    public static final Messages messageQ;
    public static final Messages messageR;
    public static final Messages messageS;

    public static final String pageTitle;
    public static final String csvHeaderTitle;
    public static final String csvSeparator;
    public static final String textHeaderTitle;
    
    public static final String fileExtension;
    public static final String emptyY = "";
    public static final String emptyZ = "";
    public static final String emptyA = "";
    public static final String newline = "\n";
    public static final String dateFormatPattern;
    public static final String lineSeparator;
    public static final String tab = "\t";
    public static final String defaultEncodingName;

    public static final Resource formatG;
    public static final Resource formatH;
    public static final Resource formatI;
    public static final Resource formatJ;
    public static final Resource formatK;
    public static final Resource formatL;
    public static final Resource formatM;
    public static final Resource formatN;
    public static final Resource formatO;
    public static final Resource formatP;
    public static final Resource formatQ;
    public static final Resource formatR;
    public static final Resource formatS;
    public static final Resource formatT;
    public static final Resource formatU;
    public static final Resource formatV;
    public static final Resource formatW;
    public static final Resource formatX;
    public static final Resource formatY;
    public static final Resource formatZ;
    public static final Resource formatAa;
    public static final Resource formatAb;
    public static final Resource formatAc;
    public static final Resource formatAd;
    public static final Resource formatAe;
    public static final Resource formatAf;
    public static final Resource formatAg;
    public static final Resource formatAh;
    public static final Resource formatAi;
    public static final Resource formatAj;
    public static final Resource formatAk;
    public static final Resource formatAl;
    public static final Resource formatAm;
    public static final Resource formatAn;
    public static final Resource formatAo;
    public static final Resource formatAp;
    public static final Resource formatAq;
    
    public static final FileFormatKey[] units;
    private static volatile int[] unitTypeMap;
    private static final String[] strings;
    
    /** The exporter of the text tables reports are written as (and records are read back from). */
    public static final ReportExporter INSTANCE = new ReportExporter();

    private ReportExporter() {
    }

    /** True when the file is a readable text table of the kind reports are written as (.csv, .tsv or .txt). */
    public boolean accepts(final Path path) {
        if (path == null || !Files.isRegularFile(path) || !Files.isReadable(path)) {
            return false;
        }
        final String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
        return name.endsWith(".csv") || name.endsWith(".tsv") || name.endsWith(".txt");
    }
    
    public static boolean writeXmlTree(final File file, final Item item, final Matrix4 matrix) {
        try {
            final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            final Element element = document.createElement(ReportExporter.strings[3]);
            document.appendChild(element);
            if (item instanceof JointObject jointObject) {
                jointObject.forEachNode((Consumer<JointObject>) child -> {
                    element.appendChild(document.createElement(child.getName()));
                });
            }
            for (final Entity entity : JointObject.flatten(item)) {
                element.appendChild(document.createElement(entity.getGroupKey()));
            }
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(ReportExporter.strings[7], ReportExporter.strings[23]);
            transformer.setOutputProperty(ReportExporter.strings[103], "");
            transformer.transform(new DOMSource(document), new StreamResult(file));
            return true;
        }
        catch (ParserConfigurationException | TransformerException ex) {
            Log.logger.debug(Log.describe(ex));
            return false;
        }
    }
    
    private static Charset charset() {
        return Charset.forName(ReportExporter.strings[76]);
    }
    
    public static BufferedWriter openWriter(final Path path) throws IOException {
        return new BufferedWriter(new FileWriter(resolveFile(path), charset()));
    }
    
    private static File resolveFile(final Path path) {
        return ReportExporter.formatH.resolve(path, true).toFile();
    }
    
    public static BufferedReader openReader(final Path path) throws IOException {
        return new BufferedReader(new FileReader(resolveFile(path), charset()));
    }
    
    public static List<String> readAllLines(final Path path) throws IOException {
        return Files.readAllLines(path, charset());
    }
    
    public static boolean writeGroupFiles(final Path path, final Map<String, List<Entity>> map) {
        for (final Map.Entry<String, List<Entity>> entry : map.entrySet()) {
            final String key = entry.getKey();
            final List<Entity> value = entry.getValue();
            Log.logger.info(ReportExporter.strings[116], key);
            if (!GroupWriter.write(path, key, value, Settings.defaultOptions)) {
                Log.logger.error(ReportExporter.strings[80], key);
                return false;
            }
        }
        return true;
    }
    
    public static void putFormattedValue(final Tag tag, final Object o, final Map<Tag, String> map) {
        map.put(tag, formatValue(o, ReportExporter.locale, ReportExporter.defaultPrecision));
    }
    
    /** Puts the value, formatted as the report writes numbers, under the attribute's key. */
    public static void put(final AttributeKey key, final double value, final Map<AttributeKey, String> map) {
        map.put(key, formatValue(value, ReportExporter.locale, ReportExporter.defaultPrecision));
    }
    
    public static String formatValue(final Object o, final Locale locale, final int n) {
        if (o == null) {
            return null;
        }
        String s;
        if (o instanceof Length<?> quantity) {
            s = formatQuantity(quantity, locale, n);
        }
        else if (o instanceof Color color) {
            s = Formats.formatColor(color);
        }
        else if (o instanceof Number number) {
            if (Formats.isInteger(number)) {
                s = number.toString();
            }
            else {
                s = Rounding.format(number, n, 1, locale);
            }
        }
        else if (o instanceof Marker marker) {
            s = marker.toString();
        }
        else if (o instanceof String string) {
            return string;
        }
        else if (o instanceof Boolean || o instanceof Path || o.getClass().isEnum()) {
            return o.toString();
        }
        else {
            Log.logger.error(ReportExporter.strings[1], o);
            s = o.toString();
        }
        return Checks.emptyIfNull(s);
    }
    
    private static String formatQuantity(final Length<?> length, final Locale locale, final int n) {
        String s = null;
        switch (getUnitTypeMap()[length.getKind().ordinal()]) {
            case 1: {
                s = length.convert(LengthUnit.METRE).format(n, locale);
                break;
            }
            case 2: {
                s = length.convert(AreaUnit.METRE2).format(n, locale);
                break;
            }
            case 3: {
                s = length.convert(VolumeUnit.METRE3).format(n, locale);
                break;
            }
            case 4: {
                s = length.convert(AngleUnit.RADIAN).format(n, locale);
                break;
            }
            case 5: {
                s = length.convert(MillisTimeUnit.SECONDS).format(n, locale);
                break;
            }
            default: {
                s = length.format(n, locale);
                break;
            }
        }
        return s;
    }
    
    public static Map<String, List<Entity>> groupByName(final Item item) {
        return groupByName(JointObject.flatten(item));
    }
    
    public static Map<String, List<Entity>> groupByName(final List<Entity> list) {
        final Map<String, List<Entity>> hashMap = new HashMap<>();
        if (list != null) {
            for (final Entity entity : list) {
                final String groupKey = entity.getGroupKey();
                List<Entity> group;
                if (hashMap.get(groupKey) == null) {
                    group = new ArrayList<>();
                    hashMap.put(groupKey, group);
                }
                else {
                    group = hashMap.get(groupKey);
                }
                group.add(entity);
            }
        }
        return hashMap;
    }
    
    public static boolean writeReport(final File obj, final Item item, final ArrayList<Color> list, final Matrix4 matrix) {
        final List<String> list2 = new ArrayList<>();
        final AppWindow window = AppWindow.current();
        list2.add(new StringBuilder(ReportExporter.strings[64]).append(window.getTitle()).append(ReportExporter.strings[58]).append(window.getVersion()).append("").toString());
        list2.add("");
        list2.add(new SimpleDateFormat(ReportExporter.strings[71]).format(new Date()));
        list2.add(ReportExporter.strings[42]);
        list2.add(ReportExporter.strings[65]);
        list2.add(ReportExporter.strings[60]);
        list2.add(ReportExporter.strings[63]);
        list2.add(ReportExporter.strings[31]);
        list2.add(new StringBuilder("").append(item.getName()).toString());
        item.appendLines(list2, 0, item, list, matrix);
        list2.add(ReportExporter.strings[28]);
        list2.add(ReportExporter.strings[45]);
        list2.add("");
        final String s = String.join("\n", list2);
        try (final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(obj))) {
            bufferedWriter.write(s);
            return true;
        }
        catch (IOException ex) {
            Log.logger.error(new StringBuilder(ReportExporter.strings[24]).append(Log.describe(ex)).toString());
            return false;
        }
    }
    
    public static boolean isMszOrVsz(final FileFormatKey fileFormatKey) {
        return FileFormat.MSZ.equals(fileFormatKey) || FileFormat.VSZ.equals(fileFormatKey);
    }
    
    public static boolean isMszOrVszContained(final FileMatcher fileMatcher) {
        return FileFormat.MSZ.matches(fileMatcher) || FileFormat.VSZ.matches(fileMatcher);
    }
    
    public static boolean writeReportDefault(final File file, final Item item, final Matrix4 matrix) {
        final ArrayList<Color> list = new ArrayList<>(64);
        list.add(null);
        return writeReport(file, item, list, matrix);
    }
    
    public static void writeReportVoid(final File file, final Item item, final Matrix4 matrix, final boolean b) {
        writeFullReport(file, item, matrix, b);
    }
    
    public static boolean writeFullReport(final File file, final Item item, final Matrix4 matrix, final boolean b) {
        final SimpleDateFormat format = new SimpleDateFormat(ReportExporter.strings[18]);
        final List<String> lines = new ArrayList<>();
        String s = PathResolver.currentName();
        final PathResolver instance = PathResolver.instance();
        if (instance != null) {
            s = new StringBuilder(String.valueOf(instance.getFirstName())).append("").append(instance.getLastName()).toString();
        }
        lines.add(ReportExporter.strings[19]);
        lines.add(new StringBuilder(ReportExporter.strings[13]).append(AppWindow.current().getTitle()).toString());
        lines.add(ReportExporter.strings[100]);
        lines.add(ReportExporter.strings[0]);
        lines.add(new StringBuilder(ReportExporter.strings[88]).append(format.format(new Date())).toString());
        lines.add(new StringBuilder(ReportExporter.strings[93]).append(s).toString());
        lines.add(ReportExporter.strings[120]);
        lines.add(ReportExporter.strings[89]);
        item.appendLines(lines, 0, item, matrix, ReportExporter.strings[87], b);
        boolean reportWritten = false;
        final String report = String.join("\n", lines);
        try (final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(report);
            reportWritten = true;
        }
        catch (IOException ex) {
            Log.logger.error(new StringBuilder(ReportExporter.strings[40]).append(Log.describe(ex)).toString());
        }
        boolean segmentsWritten = true;
        JointObject parent = null;
        final List<Surface> surfaces = new ArrayList<>();
        if (item instanceof Surface) {
            parent = ((Surface) item).getOwner();
            surfaces.add((Surface) item);
        }
        else if (item instanceof JointObject jointObject) {
            jointObject.forEachItem(child -> {
                if (child instanceof Surface) {
                    surfaces.add((Surface) child);
                }
            });
            parent = jointObject;
        }
        if (!Checks.isEmpty(surfaces) && parent != null) {
            final String column = "\t";
            final String enclosure = "";
            boolean anyWritten = false;
            final List<String> list2 = new ArrayList<>();
            list2.add(ReportExporter.strings[94]);
            list2.add(new StringBuilder(ReportExporter.strings[15]).append(AppWindow.current().getTitle()).toString());
            list2.add(ReportExporter.strings[37]);
            list2.add(ReportExporter.strings[6]);
            list2.add(new StringBuilder(ReportExporter.strings[44]).append(format.format(new Date())).toString());
            list2.add(new StringBuilder(ReportExporter.strings[32]).append(s).toString());
            list2.add(ReportExporter.strings[85]);
            for (final Surface surface : surfaces) {
                if (!surface.isExportable()) {
                    continue;
                }
                final List<?> vertices = surface.getVertices(false);
                if (Checks.isEmpty(vertices) || vertices.size() < 2) {
                    continue;
                }
                anyWritten = true;
                final String relative = surface.getOwner().getMatrix().relativeTo(parent.getMatrix());
                final String name = surface.getName().replaceAll(" ", "");
                String header = new StringBuilder(ReportExporter.strings[16]).append("").append(name).append(column).append(ReportExporter.strings[90])
                        .append(enclosure).append(relative).append(enclosure).toString();
                final String description = stripNewlines(surface.getDescription());
                if (!Checks.isBlank(description)) {
                    final String cleaned = description.replace(enclosure, "");
                    header = new StringBuilder(String.valueOf(header)).append(column).append(ReportExporter.strings[118]).append(enclosure)
                            .append(cleaned).append(enclosure).toString();
                }
                list2.add(header);
                // a closed outline gets one extra segment back to its first vertex
                final int count = vertices.size() + (surface.isClosed() ? 1 : 0);
                for (int index = 0; index < count - 1; index++) {
                    final GeoPoint start = new GeoPoint((Tuple3f) vertices.get(index));
                    final GeoPoint end = new GeoPoint((Tuple3f) vertices.get((index + 1) % vertices.size()));
                    list2.add(new StringBuilder(ReportExporter.strings[102]).append(column).append(ReportExporter.strings[82])
                            .append(formatPoint(start, surface.getConfig(), matrix, null)).append(column).append(ReportExporter.strings[107])
                            .append(formatPoint(end, surface.getConfig(), matrix, null)).append(column).append(ReportExporter.strings[124]).append(enclosure)
                            .append(formatScaledDouble(2.0F * surface.getThickness(false), matrix)).append(enclosure).toString());
                }
            }
            if (anyWritten) {
                final String baseName = FileUtils2.baseName(file.getAbsolutePath());
                final File file2 = new File(new StringBuilder(String.valueOf(baseName)).append(ReportExporter.strings[52]).toString());
                final String s3 = String.join("\n", list2);
                try (final BufferedWriter bufferedWriter3 = new BufferedWriter(new FileWriter(file2))) {
                    bufferedWriter3.write(s3);
                }
                catch (IOException ex) {
                    Log.logger.error(new StringBuilder(ReportExporter.strings[33]).append(Log.describe(ex)).toString());
                    segmentsWritten = false;
                }
            }
        }
        return reportWritten && segmentsWritten;
    }
    
    public static String formatName(final String s, final int n, final Item obj, final boolean b) {
        final String name = !Checks.isBlank(s) ? s : Entity.defaultName(n);
        String defaultName = new StringBuilder("").append(Checks.trim(name)).toString();
        if (b && obj instanceof JointObject) {
            defaultName = new StringBuilder(String.valueOf(((JointObject)obj).getPrefix(obj, b))).append(defaultName).toString();
        }
        return defaultName.replaceAll(" ", "");
    }
    
    public static String stripNewlines(final String s) {
        String trim;
        if (s != null) {
            trim = Checks.trim(s.replace("\n", ""));
        }
        else {
            trim = "";
        }
        return trim;
    }
    
    public static String formatPoint(final GeoPoint geoPoint, final AppConfig appConfig, final Matrix4 matrix4, final String obj) {
        final GeoPoint transformed = Matrices.transform(new GeoPoint(geoPoint), matrix4);
        final float x = (float)transformed.x * 1000.0F;
        final float y = (float)transformed.y * 1000.0F;
        final float z = (float)transformed.z * 1000.0F;
        return new StringBuilder(ReportExporter.strings[41]).append(String.format(Locale.US, ReportExporter.strings[10], Float.valueOf(x))).append(ReportExporter.strings[4])
                .append(ReportExporter.strings[8]).append(String.format(Locale.US, ReportExporter.strings[10], Float.valueOf(y))).append(ReportExporter.strings[86]).append(ReportExporter.strings[35])
                .append(String.format(Locale.US, ReportExporter.strings[10], Float.valueOf(z))).append(ReportExporter.strings[30])
                .append(!Checks.isBlank(obj) ? new StringBuilder(ReportExporter.strings[127]).append(obj).toString() : "").toString();
    }
    
    public static String formatVector(final Matrix42 matrix42, final Matrix4 matrix43, final AppConfig appConfig) {
        final Matrix4 local = Angles.combine(new Object[] { matrix43, matrix42 });
        final Matrix4 combined = Angles.combine(new Matrix4[] { appConfig.getTransform(false), local });
        return Matrices.format(new Matrix42(combined), true, false);
    }
    
    public static String formatDouble(final double n) {
        return new StringBuilder(String.valueOf(String.format(Locale.US, ReportExporter.strings[10], Double.valueOf(WorldAngles.round(n))))).append(ReportExporter.strings[98]).toString();
    }
    
    public static String formatScaledDouble(final double n, final Matrix4 matrix4) {
        return new StringBuilder(String.valueOf(String.format(Locale.US, ReportExporter.strings[46], Double.valueOf(((matrix4 != null) ? matrix4.getScale() : 1.0) * n * 1000.0)))).append(ReportExporter.strings[62]).toString();
    }
    
    public static String normalizeUnitName(final String s) {
        final String upperCase = s.toUpperCase();
        if (upperCase.equals(ReportExporter.strings[29])) {
            return ReportExporter.strings[105];
        }
        if (upperCase.equals(ReportExporter.strings[110])) {
            return ReportExporter.strings[38];
        }
        if (upperCase.equals(ReportExporter.strings[38])) {
            return ReportExporter.strings[2];
        }
        return ReportExporter.strings[105];
    }
    
    public static boolean writeTextGroups(final Path path, final Map<String, List<Entity>> map) {
        for (final Map.Entry<String, List<Entity>> entry : map.entrySet()) {
            if (!writeTextFile(path, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean writeBinaryGroups(final Path path, final Map<String, List<Entity>> map) {
        for (final Map.Entry<String, List<Entity>> entry : map.entrySet()) {
            if (!writeOtherFile(path, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean backupFile(final File file, final Path path) {
        final Path resolve = file.toPath().resolve(ReportExporter.strings[99]);
        if (!Checks.isEmpty(path) && path.toFile().exists()) {
            if (!FileUtils2.prepare(resolve, true)) {
                return false;
            }
            return FileTools.compare(path.toString(), file.toString(), resolve.toString()) == 0;
        }
        Log.logger.error(new StringBuilder(ReportExporter.strings[121]).append(path).toString());
        return false;
    }
    
    public static boolean writeTextFile(final Path path, final String s, final List<Entity> list) {
        if (list.isEmpty()) {
            return true;
        }
        final Entity entity = list.get(0);
        if (!entity.hasMszData()) {
            return true;
        }
        final File file = path.resolve(ReportExporter.formatG.resolve(s, true)).toFile();
        try (final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(new StringBuilder(String.valueOf(Product.instance.linePrefix())).append(ReportExporter.strings[122]).append(DateFormatter.now()).append("\n").toString());
            bufferedWriter.write(new StringBuilder(String.valueOf(Product.instance.linePrefix())).append(Checks.join("\t", entity.getFields())).append(ReportExporter.strings[106]).toString());
            for (final Entity item : list) {
                item.writeMsz(bufferedWriter);
            }
            return true;
        }
        catch (IOException ex) {
            Log.logger.error(new StringBuilder(ReportExporter.strings[39]).append(Log.describe(ex)).toString());
            return false;
        }
    }
    
    public static boolean writeOtherFile(final Path path, final String s, final List<Entity> list) {
        if (list.isEmpty()) {
            return true;
        }
        final Entity entity = list.get(0);
        if (!entity.hasVszData()) {
            return true;
        }
        final File file = path.resolve(ReportExporter.formatI.resolve(s, true)).toFile();
        try (final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(new StringBuilder(String.valueOf(Build.instance.linePrefix())).append(Build.instance.format(ReportExporter.strings[92], DateFormatter.now())).append("\n").toString());
            bufferedWriter.write("\n");
            for (final Entity item : list) {
                item.writeVsz(bufferedWriter);
            }
            return true;
        }
        catch (IOException ex) {
            Log.logger.error(new StringBuilder(ReportExporter.strings[84]).append(Log.describe(ex)).toString());
            return false;
        }
    }
    
    public static boolean writeSerialized(final File file, final Item item, final Matrix4 matrix4) {
        try (final ExportStream exportStream = new ExportStream(file)) {
            final List<Entity> list = JointObject.flatten(item);
            if (list != null) {
                for (final Entity entity : list) {
                    entity.writeXml(exportStream, matrix4);
                }
            }
            return true;
        }
        catch (IOException ex) {
            Log.logger.debug(Log.describe(ex));
            return false;
        }
    }
    
    public static boolean writeFullReportDelegate(final File file, final Item item, final Matrix4 matrix4, final boolean b) {
        return writeFullReport(file, item, matrix4, b);
    }
    
    public static boolean writeToFile0(final File file, final Item item, final Matrix4 matrix4) {
        return false;
    }
    
    static int[] getUnitTypeMap() {
        int[] map = ReportExporter.unitTypeMap;
        if (map != null) {
            return map;
        }
        map = new int[UnitKind.values().length];
        try {
            map[UnitKind.ANGLE.ordinal()] = 4;
        }
        catch (NoSuchFieldError ex) {}
        try {
            map[UnitKind.LENGTH.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex) {}
        try {
            map[UnitKind.MASS.ordinal()] = 6;
        }
        catch (NoSuchFieldError ex) {}
        try {
            map[UnitKind.NONE.ordinal()] = 7;
        }
        catch (NoSuchFieldError ex) {}
        try {
            map[UnitKind.SURFACE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex) {}
        try {
            map[UnitKind.TIME.ordinal()] = 5;
        }
        catch (NoSuchFieldError ex) {}
        try {
            map[UnitKind.VOLUME.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex) {}
        ReportExporter.unitTypeMap = map;
        return map;
    }
    
    static {
        // decodes the string table in two passes, each with its own key
        final String[] decoded = new String[130];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 22;
        boolean secondPass = false;
        while (true) {
            ++position;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 38;
                        break;
                    }
                    case 1: {
                        mask = 15;
                        break;
                    }
                    case 2: {
                        mask = 88;
                        break;
                    }
                    case 3: {
                        mask = 115;
                        break;
                    }
                    case 4: {
                        mask = 45;
                        break;
                    }
                    case 5: {
                        mask = 66;
                        break;
                    }
                    default: {
                        mask = 74;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            data = "";
            length = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 73;
        }
        strings = decoded;
        csvHeaderTitle = ReportExporter.strings[123];
        textHeaderTitle = ReportExporter.strings[79];
        csvSeparator = ReportExporter.strings[112];
        pageTitle = ReportExporter.strings[55];
        dateFormatPattern = ReportExporter.strings[21];
        fileExtension = ReportExporter.strings[69];
        defaultEncodingName = ReportExporter.strings[96];
        locale = Locale.FRENCH;
        messageC = new Messages(ReportExporter.strings[72]);
        messageD = new Messages(ReportExporter.strings[20]);
        messageE = new Messages(ReportExporter.strings[61]);
        messageF = new Messages(ReportExporter.strings[101]);
        messageG = new Messages(ReportExporter.strings[54]);
        messageH = new Messages(ReportExporter.strings[111]);
        messageI = new Messages(ReportExporter.strings[26]);
        messageJ = new Messages(ReportExporter.strings[97]);
        messageK = new Messages(ReportExporter.strings[109]);
        messageL = new Messages(ReportExporter.strings[70]);
        messageM = new Messages(ReportExporter.strings[59]);
        messageN = new Messages(ReportExporter.strings[78]);
        messageO = new Messages(ReportExporter.strings[47]);
        messageP = new Messages(ReportExporter.strings[25]);
        messageQ = new Messages(ReportExporter.strings[53]);
        messageR = new Messages(ReportExporter.strings[114]);
        messageS = new Messages(ReportExporter.strings[22]);
        lineSeparator = System.lineSeparator();
        formatG = new Resource(ReportExporter.strings[91]);
        formatH = new Resource(ReportExporter.strings[34]);
        formatI = new Resource(ReportExporter.strings[5]);
        formatJ = new Resource(ReportExporter.strings[83]);
        formatK = new Resource(ReportExporter.strings[113]);
        formatL = new Resource(ReportExporter.strings[115]);
        formatM = new Resource(ReportExporter.strings[128]);
        formatN = new Resource(ReportExporter.strings[11]);
        formatO = new Resource(ReportExporter.strings[66]);
        formatP = new Resource(ReportExporter.strings[67]);
        formatQ = new Resource(ReportExporter.strings[75]);
        formatR = new Resource(ReportExporter.strings[119]);
        formatS = new Resource(ReportExporter.strings[126]);
        formatT = new Resource(ReportExporter.strings[51]);
        formatU = new Resource(ReportExporter.strings[117]);
        formatV = new Resource(ReportExporter.strings[56]);
        formatW = new Resource(ReportExporter.strings[27]);
        formatX = new Resource(ReportExporter.strings[57]);
        formatY = new Resource(ReportExporter.strings[48]);
        formatZ = new Resource(ReportExporter.strings[125]);
        formatAa = new Resource(ReportExporter.strings[50]);
        formatAb = new Resource(ReportExporter.strings[12]);
        formatAc = new Resource(ReportExporter.strings[68]);
        formatAd = new Resource(ReportExporter.strings[14]);
        formatAe = new Resource(ReportExporter.strings[81]);
        formatAf = new Resource(ReportExporter.strings[104]);
        formatAg = new Resource(ReportExporter.strings[43]);
        formatAh = new Resource(ReportExporter.strings[129]);
        formatAi = new Resource(ReportExporter.strings[9]);
        formatAj = new Resource(ReportExporter.strings[108]);
        formatAk = new Resource(ReportExporter.strings[77]);
        formatAl = new Resource(ReportExporter.strings[74]);
        formatAm = new Resource(ReportExporter.strings[73]);
        formatAn = new Resource(ReportExporter.strings[36]);
        formatAo = new Resource(ReportExporter.strings[17]);
        formatAp = new Resource(ReportExporter.strings[95]);
        formatAq = new Resource(ReportExporter.strings[49]);
        units = new FileFormatKey[] { FileFormatKey.standard };
    }
}
