package unnamed;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

import geometry.Point3;

/**
 * A table of items: either the point edit table of an entity (one row an item, the columns of
 * {@link TableColumns} at their edit positions; it keeps the rows added, removed and edited), or a plain table over a
 * given model whose key events go first to its owner.
 */
public class ItemTable extends JXTable {

    private static final long serialVersionUID = 1L;

    /** The rows of the point edit table: one item a row. */
    public static class ItemModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        private static final TableColumns.Column[] COLUMNS = { TableColumns.activeColumn, TableColumns.publicColumn,
            TableColumns.idColumn, TableColumns.editModeColumn, TableColumns.nameColumn, TableColumns.XColumn,
            TableColumns.YColumn, TableColumns.ZColumn, TableColumns.inDataSysColumn, TableColumns.commentColumn };

        private final Entity entity;
        private final List<Item> items = new ArrayList<>();
        private final Set<Item> changed = new LinkedHashSet<>();

        public ItemModel(Entity entity) {
            this.entity = entity;
        }

        private static TableColumns.Column column(int index) {
            for (TableColumns.Column c : COLUMNS) {
                if (c.getIndex() == index) {
                    return c;
                }
            }
            throw new IndexOutOfBoundsException("column " + index);
        }

        @Override
        public int getRowCount() {
            return items.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return Messages.getString(column(column).getName());
        }

        @Override
        public Class<?> getColumnClass(int column) {
            TableColumns.Column c = column(column);
            if (c == TableColumns.activeColumn || c == TableColumns.publicColumn || c == TableColumns.inDataSysColumn) {
                return Boolean.class;
            }
            if (c == TableColumns.idColumn) {
                return Long.class;
            }
            if (c == TableColumns.XColumn || c == TableColumns.YColumn || c == TableColumns.ZColumn) {
                return Double.class;
            }
            return String.class;
        }

        /** The item of a model row (null outside the table). */
        public Item getItemAt(int row) {
            return row >= 0 && row < items.size() ? items.get(row) : null;
        }

        public int indexOf(Item item) {
            return items.indexOf(item);
        }

        public void addItem(Item item) {
            items.add(item);
            if (item.isNew()) {
                changed.add(item);
            }
            fireTableRowsInserted(items.size() - 1, items.size() - 1);
        }

        public void removeRow(int row) {
            if (row < 0 || row >= items.size()) {
                return;
            }
            changed.remove(items.remove(row));
            fireTableRowsDeleted(row, row);
        }

        public List<Item> getItems() {
            return new ArrayList<>(items);
        }

        /** The items added or edited since the table was filled. */
        public List<Item> getChangedRows() {
            List<Item> list = new ArrayList<>();
            for (Item item : items) {
                if (changed.contains(item)) {
                    list.add(item);
                }
            }
            return list;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            TableColumns.Column c = column(column);
            boolean editable = (entity == null || entity.isEditable()) && items.get(row).isEditable();
            return editable && c != TableColumns.idColumn && c != TableColumns.editModeColumn;
        }

        @Override
        public Object getValueAt(int row, int column) {
            Item item = items.get(row);
            TableColumns.Column c = column(column);
            Point3 o = item.getOrigin();
            if (c == TableColumns.activeColumn) {
                return item.isActive();
            } else if (c == TableColumns.publicColumn) {
                return item.isShared();
            } else if (c == TableColumns.idColumn) {
                return item.getId();
            } else if (c == TableColumns.editModeColumn) {
                return item.getType() == null ? "" : item.getType().name();
            } else if (c == TableColumns.nameColumn) {
                return item.getName();
            } else if (c == TableColumns.XColumn) {
                return o.x;
            } else if (c == TableColumns.YColumn) {
                return o.y;
            } else if (c == TableColumns.ZColumn) {
                return o.z;
            } else if (c == TableColumns.inDataSysColumn) {
                return item.isReference();
            }
            return item.getComment();
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            Item item = items.get(row);
            TableColumns.Column c = column(column);
            Point3 o = item.getOrigin();
            if (c == TableColumns.activeColumn) {
                item.setActive(Boolean.TRUE.equals(value));
            } else if (c == TableColumns.publicColumn) {
                item.setShared(Boolean.TRUE.equals(value));
            } else if (c == TableColumns.nameColumn) {
                item.setName(value == null ? "" : value.toString());
            } else if (c == TableColumns.XColumn) {
                item.setOrigin(toDouble(value, o.x), o.y, o.z);
            } else if (c == TableColumns.YColumn) {
                item.setOrigin(o.x, toDouble(value, o.y), o.z);
            } else if (c == TableColumns.ZColumn) {
                item.setOrigin(o.x, o.y, toDouble(value, o.z));
            } else if (c == TableColumns.inDataSysColumn) {
                item.setReference(Boolean.TRUE.equals(value));
            } else if (c == TableColumns.commentColumn) {
                item.setComment(value == null ? "" : value.toString());
            } else {
                return;
            }
            item.setDirty(true);
            changed.add(item);
            fireTableRowsUpdated(row, row);
        }

        private static double toDouble(Object value, double fallback) {
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            try {
                return value == null ? fallback : Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private final ItemModel itemModel;
    private final KeyHandler keyHandler;

    /** The point edit table of {@code entity}. */
    public ItemTable(Entity entity) {
        this(null, new ItemModel(entity));
    }

    /** A table over {@code model}; key events go to {@code owner} first (null: none). */
    public ItemTable(KeyHandler owner, TableModel model) {
        super(model);
        this.keyHandler = owner;
        this.itemModel = model instanceof ItemModel ? (ItemModel) model : null;
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        if (keyHandler != null && pressed && keyHandler.handleKey(e)) {
            e.consume();
            return true;
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /** The table component itself (the dialogs put it in their scroll pane). */
    public JXTable getTable() {
        return this;
    }

    public ItemModel getItemModel() {
        return itemModel;
    }

    public ItemModel getRowModel() {
        return itemModel;
    }

    public void addItem(Item item) {
        itemModel.addItem(item);
    }

    public List<Item> getItems() {
        return itemModel.getItems();
    }

    public List<Item> getChangedRows() {
        return itemModel.getChangedRows();
    }

    /** Hides the column at the given model position. */
    public void hideColumn(int modelIndex) {
        int view = convertColumnIndexToView(modelIndex);
        if (view >= 0) {
            ((TableColumnExt) getColumnModel().getColumn(view)).setVisible(false);
        }
    }

    /** Scrolls so that the row of {@code item} is seen (nothing when it is not in the table). */
    public void scrollToItem(Item item) {
        int row = item == null ? -1 : itemModel.indexOf(item);
        if (row < 0) {
            return;
        }
        int view = convertRowIndexToView(row);
        if (view >= 0) {
            Rectangle r = getCellRect(view, 0, true);
            scrollRectToVisible(r);
        }
    }

    /** Shows the data again after the settings (units, names) changed. */
    public void refresh() {
        if (getModel() instanceof AbstractTableModel) {
            ((AbstractTableModel) getModel()).fireTableDataChanged();
        }
        repaint();
    }
}
