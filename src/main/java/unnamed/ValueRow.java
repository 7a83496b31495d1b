package unnamed;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A row of a property panel: its label, the kind of value it shows (a property kind or name, an attribute, an action
 * or a plugin), the target it shows it for and the layout of its component. The row's text line is the label and,
 * for a property name of a target, the target's value of it.
 */
public class ValueRow extends Row {

    /** The client property under which a row's components keep the row's target. */
    public static final String TARGET_KEY = "row.target";

    private final Object label;
    private final Object kind;
    private final Object target;
    private final MigLayoutBuilder layout;

    /** {@code label}: the {@link Messages} (or text) shown; {@code layout}: the row's layout, null for a plain line. */
    public ValueRow(Object label, Object kind, Object target, MigLayoutBuilder layout) {
        this.label = label;
        this.kind = kind;
        this.target = target;
        this.layout = layout;
    }

    /** The label as text. */
    public String getText() {
        if (label instanceof Messages) {
            return ((Messages) label).getText();
        }
        return label == null ? "" : String.valueOf(label);
    }

    public Object getKind() { return kind; }

    public Object getTarget() { return target; }

    public MigLayoutBuilder getLayout() { return layout; }

    /** The value the row shows: the target's value of the property name the row is of, else null. */
    public Object getValue() {
        if (kind instanceof PropertyName && target instanceof PropertySource) {
            return ((PropertySource) target).getProperty((PropertyName) kind);
        }
        return null;
    }

    @Override
    public void appendTo(List<String> builder, int indent) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            line.append("  ");
        }
        line.append(getText());
        Object value = getValue();
        if (value != null) {
            line.append(": ").append(value);
        }
        builder.add(line.toString());
    }

    /** A panel laid out by the row's layout, holding the label. */
    @Override
    public JComponent createComponent() {
        JPanel panel = newPanel();
        panel.add(new JLabel(getText()), constraints());
        return panel;
    }

    /** An empty panel with the row's layout (a left-aligned flow without one). */
    protected JPanel newPanel() {
        JPanel panel = layout != null ? new JPanel(layout.build()) : new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.putClientProperty(TARGET_KEY, target);
        return panel;
    }

    /** The constraints the row's components are added with. */
    protected String constraints() {
        return layout != null ? layout.getComponentConstraints() : null;
    }
}
