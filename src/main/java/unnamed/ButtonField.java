package unnamed;

import javax.swing.JComponent;

/**
 * A tool bar entry shown as a button: the field it stands for (a {@link ToolbarField} or an attribute), the row it
 * acts on, the button description and the condition under which it can be used.
 */
public class ButtonField extends FieldItem {

    private final Object field;
    private final RowModel model;
    private final ButtonFactory button;
    private final ItemCondition condition;

    public ButtonField(Messages label, Object field, RowModel model, ButtonFactory button, ItemCondition condition) {
        super(label, field, model, button);
        this.field = field;
        this.model = model;
        this.button = button;
        this.condition = condition;
    }

    public Object getField() {
        return field;
    }

    public RowModel getRow() {
        return model;
    }

    public ButtonFactory getButton() {
        return button;
    }

    @Override
    public boolean isEnabled(RowModel row) {
        return condition == null || condition.test(row);
    }

    /** The button, enabled only when its condition holds for its row. */
    public JComponent createComponent() {
        JComponent c = button.createComponent();
        c.setEnabled(c.isEnabled() && isEnabled(model));
        return c;
    }
}
