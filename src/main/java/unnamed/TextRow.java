package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A row of a property panel that shows a property of the target in a text field: the label, the field (made as the
 * {@link TextOptions} say, filled with the target's value of the property) and, if given, a button beside it.
 */
public class TextRow extends ValueRow {

    private final TextOptions text;
    private final ButtonFactory button;

    public TextRow(Messages label, PropertyName name, ActionKind action, PropertySource target, MigLayoutBuilder layout,
            TextOptions text, ButtonFactory button) {
        super(label, name, target, layout);
        this.text = text;
        this.button = button;
    }

    public TextRow(Messages label, PropertyName name, PropertySource target, TextOptions text, MigLayoutBuilder layout) {
        this(label, name, null, target, layout, text, null);
    }

    @Override
    public JComponent createComponent() {
        JPanel panel = newPanel();
        String constraints = constraints();
        panel.add(new JLabel(getText()), constraints);
        Object value = getValue();
        panel.add(text != null ? text.createField(value == null ? "" : String.valueOf(value))
                : new JLabel(value == null ? "" : String.valueOf(value)), constraints);
        if (button != null) {
            JComponent c = button.createComponent();
            c.putClientProperty(TARGET_KEY, getTarget());
            panel.add(c, constraints);
        }
        return panel;
    }
}
