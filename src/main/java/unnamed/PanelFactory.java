package unnamed;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Makes the field that shows or edits one attribute of a panel; with the helpers that lay out a panel from rows or
 * from a map of attributes.
 */
public interface PanelFactory {

    /** The component showing or editing the value of an attribute. */
    JComponent createField(Object key, Object value);

    /** A panel of rows, one under the other, each as wide as the panel. */
    static JComponent build(Row[] rows) {
        JPanel panel = new JPanel(new MigLayout("wrap 1, fillx, insets 0", "[grow,fill]", ""));
        if (rows != null) {
            for (Row row : rows) {
                if (row != null) {
                    panel.add(row.createComponent());
                }
            }
        }
        return panel;
    }

    /**
     * The panel of a tab: a title line of the header texts, then a line per attribute with its name and the field the
     * factory makes for it (its value as text without factory).
     */
    static JPanel createPanel(TabSource source, Map<?, ?> attributes, PanelFactory factory, LayoutBuilder layout,
            String[] headers) {
        JPanel panel = new JPanel(layout != null ? layout.build() : new MigLayout("wrap 2", "[][grow,fill]", ""));
        if (source != null) {
            panel.setName(source.getName());
        }
        int columns = 2;
        if (headers != null && headers.length > 0) {
            columns = Math.max(columns, headers.length);
            for (int i = 0; i < headers.length; i++) {
                panel.add(new JLabel(headers[i]), i == headers.length - 1 ? "wrap" : "");
            }
        }
        if (attributes != null) {
            for (Map.Entry<?, ?> entry : attributes.entrySet()) {
                panel.add(new JLabel(String.valueOf(entry.getKey())));
                JComponent field = factory != null ? factory.createField(entry.getKey(), entry.getValue())
                        : new JLabel(entry.getValue() == null ? "" : entry.getValue().toString());
                panel.add(field, "span " + (columns - 1) + ", growx, wrap");
            }
        }
        return panel;
    }
}
