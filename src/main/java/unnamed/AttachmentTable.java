package unnamed;

import java.awt.Color;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The table of the main frame beside its navigator tree: the tree's nodes with their attached values in the
 * columns of the model. Each column gets the renderer and (when the table is editable) the editor named after it;
 * the selection is drawn in the configured colour.
 */
class AttachmentTable extends TreeTable {

    private static final long serialVersionUID = 1L;

    private final boolean editable;

    AttachmentTable(TreeView tree, ColumnTreeModel model, PropertyMap properties, boolean editable, Color color,
            PropertyMap renderers, PropertyMap editors, PropertyMap parsers, PropertyMap extraProperties) {
        super(tree, model, properties, false, 1, renderers, editors, List.of(parsers), extraProperties);
        this.editable = editable;
        setEditable(editable);
        if (color != null) {
            setSelectionBackground(color);
        }
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            String name = model.getColumnName(column.getModelIndex());
            Object renderer = renderers.get(name);
            if (renderer instanceof TableCellRenderer && column.getModelIndex() > 0) {
                column.setCellRenderer((TableCellRenderer) renderer);
            }
            Object editor = editors.get(name);
            if (editable && editor instanceof TableCellEditor && column.getModelIndex() > 0) {
                column.setCellEditor((TableCellEditor) editor);
            }
        }
    }
}
