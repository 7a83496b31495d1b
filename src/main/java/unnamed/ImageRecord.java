package unnamed;

import java.io.File;

/**
 * One scan of an E57 file as a row of the page table: the file, the scan's title, its number and whether the file
 * is read strictly. Its status changes are shown at once in the table it belongs to.
 */
class ImageRecord extends ConfigReader {

    private final PageTableModel table;
    private final boolean strict;

    ImageRecord(PageTableModel table, File file, String title, String baseText, int number, boolean strict) {
        super(file, number, ScanFormat.E57RGBBW);
        this.table = table;
        this.strict = strict;
        if (title != null) {
            setTitle(title);
        }
        setNumber(number);
        setLabel(baseText);
    }

    /** Whether the scan's file is read strictly (rejected when it does not follow the format). */
    public boolean isStrict() {
        return strict;
    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
        if (table != null) {
            table.fireChanged();
        }
    }
}
