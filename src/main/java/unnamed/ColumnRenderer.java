package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a view's primary column: the number as the view formats it, over a bar as long as the number's part of
 * the column's largest number.
 */
public class ColumnRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final DataViewPanel view;
    private double fraction;

    public ColumnRenderer(DataViewPanel view) {
        this.view = view;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        int modelColumn = table.convertColumnIndexToModel(column);
        super.getTableCellRendererComponent(table, view.formatValue(modelColumn, value), isSelected, hasFocus, row,
                column);
        double max = value instanceof Number ? view.getMaximum(modelColumn) : 0;
        fraction = max > 0 ? Math.abs(((Number) value).doubleValue()) / max : 0;
        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (fraction > 0) {
            g.setColor(new Color(120, 170, 230, 120));
            g.fillRect(0, 2, (int) Math.round(getWidth() * fraction), getHeight() - 4);
        }
        super.paintComponent(g);
    }
}
