package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The table of a list editor's entries in a window of its own, with the columns its owner asks for: number, start,
 * end, value, source (the entry's account) and target (the entry's label).
 */
class TableEditorFrame extends RecordFrame {

    private static final long serialVersionUID = 1L;

    final ListEditorPanel owner;
    private final boolean showId;
    private final boolean showStart;
    private final boolean showEnd;
    private final boolean showValue;
    private final boolean showSource;
    private final boolean showTarget;

    TableEditorFrame(ListEditorPanel owner, String title, MainWindow provider, StructureKeyframe source, boolean showId,
            boolean showStart, boolean showEnd, boolean showValue, boolean showSource, boolean showTarget) {
        super(title, provider, source);
        this.owner = owner;
        this.showId = showId;
        this.showStart = showStart;
        this.showEnd = showEnd;
        this.showValue = showValue;
        this.showSource = showSource;
        this.showTarget = showTarget;
    }

    @Override
    protected Object[] columnNames() {
        List<Object> names = new ArrayList<>();
        if (showId) names.add("#");
        if (showStart) names.add("Start");
        if (showEnd) names.add("End");
        if (showValue) names.add("Value");
        if (showSource) names.add("Source");
        if (showTarget) names.add("Target");
        return names.toArray();
    }

    @Override
    protected void fillTable() {
        if (source == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (ListEntry entry : source.getEntries()) {
            List<Object> row = new ArrayList<>();
            if (showId) row.add(entry.getId());
            if (showStart) row.add(format.format(new Date(entry.getStart())));
            if (showEnd) row.add(format.format(new Date(entry.getEnd())));
            if (showValue) row.add(Formatter.format(entry.getValue()));
            if (showSource) row.add(entry.getAccount() != null ? entry.getAccount().getName() : "");
            if (showTarget) row.add(entry.getLabel());
            tableModel.addRow(row.toArray());
        }
    }
}
