package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.GeoPoint;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RecordImporter extends ImportTask
{
    private static final String[] strings;
    public static String[] headerNames;
    public static String[] columnNames;
    public static final NumberFormat numberFormat;
    private static String importingMessage;
    private static String readingMessage;
    private static String recordMessage;
    private static String dataMessage;
    private static String successStatus;
    private static String completeMessage;
    private static String mismatchMessage;
    private static String errorMessage;
    private static String emptyMessage;
    private static String countMessage;

    static {
        // Decodes the string table: two blocks of length-prefixed segments, each XOR-ed with its own key.
        final String[] decoded = new String[49];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0006';
        int key = 102;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            ++pos;
            final char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: {
                        mask = 70;
                        break;
                    }
                    case 1: {
                        mask = 24;
                        break;
                    }
                    case 2: {
                        mask = 83;
                        break;
                    }
                    case 3: {
                        mask = 60;
                        break;
                    }
                    case 4: {
                        mask = 49;
                        break;
                    }
                    case 5: {
                        mask = 46;
                        break;
                    }
                    default: {
                        mask = 86;
                        break;
                    }
                }
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                ++j;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u0004';
            key = 70;
            lastBlock = true;
            pos = -1;
        }
        strings = decoded;
        RecordImporter.headerNames = new String[] { strings[48], strings[11], "", "", "", strings[17], strings[38], strings[6] };
        RecordImporter.columnNames = new String[] { strings[4], strings[12], strings[25], strings[13], strings[22], strings[29], strings[9], strings[0], strings[46], strings[10], strings[23], strings[37], strings[26], strings[16], strings[24], strings[43], strings[18], strings[7], strings[44], strings[3], strings[35] };
        numberFormat = NumberFormat.getInstance(Locale.US);
        RecordImporter.importingMessage = strings[32];
        RecordImporter.readingMessage = strings[40];
        RecordImporter.recordMessage = strings[21];
        RecordImporter.successStatus = strings[39];
        RecordImporter.completeMessage = strings[41];
        RecordImporter.mismatchMessage = strings[1];
        RecordImporter.errorMessage = strings[14];
        RecordImporter.emptyMessage = strings[45];
        RecordImporter.countMessage = strings[5];
        RecordImporter.dataMessage = strings[30];
    }

    private Option[] options;
    @Nullable
    private ModelData owner;
    @NonNull
    private ImportOptions reporter;
    private StringBuilder report;
    @NonNull
    private Option pathOption;
    
    public RecordImporter(@Nullable final ModelData owner, @Nullable final ImportOptions reporter) {
        this.options = new Option[] { OptionFactory.create(LabelPosition.PATH, RecordImporter.strings[28], ImportTask::getFilePath, ImportTask::setFilePath, value -> ComponentState.ENABLED), OptionFactory.create(LabelPosition.STRING_LOG, RecordImporter.strings[31], ImportTask::getLogText, RecordImporter::setPath, value -> ComponentState.ENABLED) };
        this.owner = owner;
        this.report = new StringBuilder();
        this.pathOption = this.options[1];
        if (reporter == null) {
            this.reporter = new ImportOptions();
            return;
        }
        this.reporter = reporter;
    }
    
    public RecordImporter() {
        this(null, null);
    }
    
    private void parseRows(final ModelData modelData, final String[][] array, final List<ItemRef> list) throws ParseException {
        for (int length = array.length, i = 0; i < length; ++i) {
            final ItemRef fromStrings = this.buildRecord(modelData, array[i]);
            if (fromStrings != null) {
                list.add(fromStrings);
            }
        }
    }
    
    private void applyRecords(final ModelData modelData, final List<ItemRef> list) {
        final JointObject root = modelData.getStructure().getRootObject();
        final Folder value = (root != null) ? root.getFolder() : null;
        for (final ItemRef record : list) {
            final String folderPath = record.getProperty(RecordImporter.strings[47]);
            final String[] array = Checks.isNullOrEmpty(folderPath) ? new String[0] : folderPath.split("");
            final Folder target = (value != null) ? value.resolvePath(array, true, true, true, true) : null;
            record.removeProperty(RecordImporter.strings[47], false);
            record.setParent(this.resolveTarget(value, target), (String)null);
        }
        if (value != null) {
            value.getChangeSupport().fireChange(ChangeType.STRUCTURE_MODIFIED, value, false, null);
        }
    }
    
    @Nullable
    private JointObject resolveTarget(@Nullable final Folder folder, @Nullable final Folder folder2) {
        if (folder == null) {
            return null;
        }
        return (folder2 != null) ? folder2.getJoint() : folder.getJoint();
    }
    
    private ItemRef buildRecord(final ModelData modelData, final String[] array) throws ParseException {
        final String name;
        final String property;
        final double x;
        final double y;
        final double z;
        final String category;
        final String link;
        final StringBuilder sb = new StringBuilder();
        if (array.length == 8) {
            final String[] split = array[0].trim().split("");
            name = split[split.length - 1];
            property = array[1].trim();
            x = this.parseDouble(array[2].trim());
            y = this.parseDouble(array[3].trim());
            z = this.parseDouble(array[4].trim());
            category = array[5].trim();
            link = array[6].trim();
            sb.append(array[7].trim());
        }
        else if (array.length == 21) {
            name = array[0].trim();
            property = array[2].trim();
            sb.append(array[16].trim());
            link = array[17].trim();
            x = this.parseDouble(array[3].trim());
            y = this.parseDouble(array[4].trim());
            z = this.parseDouble(array[5].trim());
            category = array[19].trim();
        }
        else {
            this.appendMessage(array);
            return null;
        }
        final GeoPoint location;
        final ItemRef record;
        if (modelData != null) {
            location = modelData.toGeoPoint(x, y, z, true);
            record = new ItemRef(AppWindow.getInstance(), modelData);
        }
        else {
            location = new GeoPoint(x, y, z);
            record = new ItemRef();
        }
        final Date date = new Date();
        record.setCreated(date);
        record.setModified(date);
        record.setName(name, false);
        record.setLocation(location, null, false);
        record.setDescription(sb.toString(), false, false);
        record.setLink(new Deleter(link, URI.class), false);
        record.setCategory(category, false, true);
        record.setProperty(RecordImporter.strings[36], (Object)property, false);
        return record;
    }
    
    public ItemRef parseRecord(final String[] array) throws ParseException {
        return this.buildRecord(null, array);
    }
    
    private void appendMessage(final String[] array) {
        final String join = String.join("", array);
        final StringBuilder sb = new StringBuilder("\n");
        sb.append(Messages.format(RecordImporter.recordMessage, new Object[0])).append(array[0].trim()).append("\n");
        sb.append(Messages.format(RecordImporter.dataMessage, new Object[0])).append("\n").append(join).append("\n");
        this.report.append(sb);
    }
    
    private double parseDouble(@Nullable final String s) {
        return NumberAndXmlValues.parseOrDefault(s, 0.0);
    }
    
    @Override
    public boolean setPath(final String value) {
        final String previous = this.logText;
        super.setPath(value);
        this.fireOptionChanged(this.pathOption, previous);
        return true;
    }
    
    private boolean importFile() {
        try {
            final Path path = this.getFilePath();
            final SystemInfo table = SystemInfo.load(path);
            this.reporter.addEntry(Messages.format(RecordImporter.readingMessage, new Object[0]), path.toString());
            final ArrayList<ItemRef> list = new ArrayList<ItemRef>();
            if (this.hasNoRows(table)) {
                return false;
            }
            final String[][] rows = table.getRows();
            if (!this.validateHeaders(table.getHeader(), RecordImporter.headerNames, RecordImporter.columnNames, this.reporter)) {
                return false;
            }
            try {
                this.parseRows(this.owner, rows, list);
            }
            catch (ParseException e) {
                this.reporter.addEntry(Messages.format(RecordImporter.errorMessage, new Object[0]), e.toString());
                e.printStackTrace();
            }
            if (!list.isEmpty()) {
                this.applyRecords(this.owner, list);
            }
            this.reporter.addEntry(Messages.format(RecordImporter.countMessage, new Object[0]), Integer.toString(list.size()));
            if (!Checks.isEmpty(this.report)) {
                this.reporter.addEntry(Messages.format(RecordImporter.importingMessage, new Object[0]), this.report.toString());
                this.reporter.addEntry(Messages.format(RecordImporter.successStatus, new Object[0]), Messages.format(RecordImporter.completeMessage, new Object[0]));
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        return true;
    }
    
    public boolean validateHeaders(final List<String> list, final String[] array, final String[] array2, final ImportOptions importOptions) {
        if (list.size() == RecordImporter.headerNames.length) {
            return this.checkValues(list, array, importOptions);
        }
        if (list.size() == RecordImporter.columnNames.length) {
            final String[] array3 = new String[array2.length];
            for (int i = 0; i < array2.length; ++i) {
                if (list.contains(array2[i])) {
                    array3[i] = list.get(i);
                }
            }
            return this.checkValues(Arrays.asList(array3), array2, importOptions);
        }
        importOptions.addEntry(Messages.format(RecordImporter.successStatus, new Object[0]), Messages.format(RecordImporter.completeMessage, new Object[0]));
        return false;
    }
    
    private boolean checkValues(final List<String> list, final String[] array, final ImportOptions importOptions) {
        boolean valid = true;
        for (int i = 0; i < array.length; ++i) {
            if (!Checks.textEquals(list.get(i), array[i], true)) {
                importOptions.addEntry(Messages.format(RecordImporter.mismatchMessage, new Object[0]), array[i]);
                valid = false;
            }
        }
        if (!valid) {
            importOptions.addEntry(Messages.format(RecordImporter.successStatus, new Object[0]), Messages.format(RecordImporter.completeMessage, new Object[0]));
        }
        return valid;
    }
    
    private boolean hasNoRows(final SystemInfo systemInfo) {
        final boolean empty = Checks.isEmptyArray(systemInfo.getRows());
        if (empty) {
            this.reporter.addEntry(Messages.format(RecordImporter.errorMessage, new Object[0]), Messages.format(RecordImporter.emptyMessage, new Object[0]));
        }
        return empty;
    }
    
    @Override
    protected boolean run() {
        this.reporter.clear();
        final boolean importFile = this.importFile();
        this.publishResult();
        return importFile;
    }
    
    private void publishResult() {
        AppWindow.getInstance().showReport(new Messages(RecordImporter.strings[19]), new Messages(RecordImporter.strings[42]), this.reporter.getEntries());
    }
    
    @Override
    protected void reportProblems() {
        final Path path = this.getFilePath();
        final List<Messages> list = new ArrayList<Messages>();
        if (this.isPathEmpty()) {
            list.add(new Messages(RecordImporter.strings[33]));
        }
        else {
            if (!this.pathExists()) {
                list.add(new Messages(RecordImporter.strings[27], path));
            }
            else if (!ReportExporter.INSTANCE.accepts(path)) {
                list.add(new Messages(RecordImporter.strings[20], path));
            }
            list.add(new Messages(RecordImporter.strings[15]));
        }
        this.setPath(list.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }
    
    @Override
    public Stream<Option> streamOptions() {
        return Stream.of(this.options);
    }
    
    @Override
    public String getTitle() {
        return RecordImporter.strings[8];
    }
    
    @Override
    protected String getKey() {
        return RecordImporter.strings[2];
    }
    
    @Override
    protected String getLabel() {
        return RecordImporter.strings[34];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
}
