package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A run of consecutive point records read at once: one column of values per field. */
public class PointBatch {

    /** Number of records in the batch. */
    public final int size;
    private final Map<String, Number[]> columns = new HashMap<>();

    PointBatch(int size) {
        this.size = size;
    }

    void set(int index, String field, Number value) {
        columns.computeIfAbsent(field, f -> new Number[size])[index] = value;
    }

    /** The value of the field in the record at {@code index}; null when the batch has no such field. */
    public Number get(int index, String field) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("record " + index + " of " + size);
        }
        Number[] column = columns.get(field);
        return column == null ? null : column[index];
    }
}
