package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * How the text field of a text row is made: its tooltip and label, its state (editable, read-only or hidden), its
 * class, its width in columns and whether it may be edited at all.
 */
public class TextOptions {

    /**
     * The action of a button beside a text field when it has none of its own: while the (toggle) button is selected
     * the text fields beside it may be edited.
     */
    public static final ActionListener DEFAULT_ACTION = event -> {
        if (!(event.getSource() instanceof AbstractButton)) {
            return;
        }
        AbstractButton button = (AbstractButton) event.getSource();
        Container parent = button.getParent();
        if (parent == null) {
            return;
        }
        for (Component c : parent.getComponents()) {
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).setEditable(button.isSelected());
            }
        }
    };

    private final Messages tooltip;
    private final Messages label;
    private final ButtonState state;
    private final Class<? extends JTextComponent> componentClass;
    private final int columns;
    private final boolean editable;

    public TextOptions(Messages tooltip, Messages label, ButtonState state, Class<? extends JTextComponent> componentClass) {
        this(tooltip, label, state, componentClass, 0, true);
    }

    public TextOptions(Messages tooltip, Messages label, ButtonState state, Class<? extends JTextComponent> componentClass,
            int columns, boolean editable) {
        this.tooltip = tooltip;
        this.label = label;
        this.state = state == null ? ButtonState.ENABLED : state;
        this.componentClass = componentClass;
        this.columns = columns;
        this.editable = editable;
    }

    /** The text field showing {@code text}: of the given class (a JTextField by default), editable and shown as set. */
    public JTextComponent createField(String text) {
        JTextComponent field;
        try {
            field = componentClass != null ? componentClass.getDeclaredConstructor().newInstance() : new JTextField();
        } catch (ReflectiveOperationException e) {
            field = new JTextField();
        }
        if (field instanceof JTextField && columns > 0) {
            ((JTextField) field).setColumns(columns);
        }
        field.setText(text == null ? "" : text);
        field.setEditable(editable && state.isEditable());
        field.setVisible(state.isVisible());
        if (tooltip != null && !tooltip.isEmpty()) {
            field.setToolTipText(tooltip.getText());
        }
        return field;
    }
}
