package unnamed;

/**
 * The page tree table of a map book: a {@link TreeTable} whose rows can be sorted by clicking the column headers.
 */
public class SortableTreeTable extends TreeTable {

    private static final long serialVersionUID = 1L;

    public SortableTreeTable(Object owner, ParentRef model, TableConfig config, int rowHeight) {
        super(owner, model, config, rowHeight);
    }
}
