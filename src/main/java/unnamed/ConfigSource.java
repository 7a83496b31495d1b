package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The grid index of a scan file: for each run of point records, the row and column of each point (the first and
 * the second key), and how many rows and columns the scans span.
 */
public class ConfigSource implements Iterable<FileEntry> {

    private static final int BATCH_SIZE = 65536;

    /** The field of the first key (the row of a point). */
    public final String firstKey;
    /** The field of the second key (the column of a point). */
    public final String secondKey;

    private final List<FileEntry> entries = new ArrayList<>();
    private int firstCount;
    private int secondCount;
    private long polled;

    /** Reads the row and column of every point of every scan of {@code scene}. */
    public ConfigSource(SceneBenchmark scene) throws IOException {
        ScanEntry first = scene.getFirstPage();
        this.firstKey = first != null ? first.rowField : "rowIndex";
        this.secondKey = first != null ? first.columnField : "columnIndex";
        for (ScanEntry page : scene.getPages()) {
            if (page.recordCount <= 0) {
                continue;
            }
            RecordReader reader = new RecordReader(scene.getFile(), page, scene.dataSource.layout);
            while (reader.hasNext()) {
                PointBatch batch = reader.nextBatch(BATCH_SIZE);
                FileEntry entry = new FileEntry(null);
                Map<Object, Number> values = new HashMap<>();
                for (int i = 0; i < batch.size; i++) {
                    Number row = batch.get(i, firstKey);
                    Number column = batch.get(i, secondKey);
                    if (row == null) row = 0;
                    if (column == null) column = 0;
                    values.put(firstKey, row);
                    values.put(secondKey, column);
                    firstCount = Math.max(firstCount, row.intValue() + 1);
                    secondCount = Math.max(secondCount, column.intValue() + 1);
                    entry.addRecord(values);
                }
                entries.add(entry);
            }
        }
    }

    /** Number of rows: the highest row index plus one. */
    public int firstKeyCount() {
        return firstCount;
    }

    /** Number of columns: the highest column index plus one. */
    public int secondKeyCount() {
        return secondCount;
    }

    /** The runs of records, in file order. */
    @Override
    public Iterator<FileEntry> iterator() {
        return entries.iterator();
    }

    /** Counts one more record handled; returns how many were handled so far. */
    public long poll() {
        return ++polled;
    }

    /** Builds the index of {@code scene}; a read error is thrown unchecked. */
    static ConfigSource of(SceneBenchmark scene) {
        try {
            return new ConfigSource(scene);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
