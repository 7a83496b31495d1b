package unnamed;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import geometry.Matrix42;

/**
 * A row of a property or edit panel: a label, the kind of value it edits, its target and its button
 * (or the x/y/z fields and labels of a position, a text field and the matrix the row edits). A row can
 * be linked to another so that the other's labels follow what is typed in this one. Its component is
 * {@link #getPanel()}, laid out by {@link #build()}.
 */
public class ButtonRow extends ValueRow {

    public final JTextField xField = new JTextField(8);
    public final JTextField yField = new JTextField(8);
    public final JTextField zField = new JTextField(8);
    public final JLabel xLabel = new JLabel();
    public final JLabel yLabel = new JLabel();
    public final JLabel zLabel = new JLabel();
    public final JTextField textField = new JTextField(16);
    public Matrix42 matrix;

    private final Messages label;
    private final ButtonFactory button;
    private boolean active;
    private ButtonRow linked;

    public ButtonRow() {
        this(null, null, null, null, null);
    }

    private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    /** {@code hint}: the row's layout (a {@link MigLayoutBuilder}) or a hint text. */
    public ButtonRow(Messages label, Object kind, Object target, ButtonFactory button, Object hint) {
        super(label, kind, target, hint instanceof MigLayoutBuilder ? (MigLayoutBuilder) hint : null);
        this.label = label;
        this.button = button;
        ChangeListeners.onChange(xField, e -> updateLinked());
        ChangeListeners.onChange(yField, e -> updateLinked());
        ChangeListeners.onChange(zField, e -> updateLinked());
    }

    public Messages getLabel() { return label; }

    public ButtonFactory getButton() { return button; }

    /** Lays out the row: the label, the button or the x/y/z fields with their labels. */
    public void build() {
        panel.removeAll();
        panel.putClientProperty(TARGET_KEY, getTarget());
        if (label != null) panel.add(new JLabel(label.getText()));
        if (button != null) {
            JComponent c = button.createComponent();
            c.putClientProperty(TARGET_KEY, getTarget());
            panel.add(c);
        } else {
            panel.add(xLabel); panel.add(xField);
            panel.add(yLabel); panel.add(yField);
            panel.add(zLabel); panel.add(zField);
        }
        panel.revalidate();
    }

    /** The component of the row (laid out by {@link #build()}). */
    public JPanel getPanel() { return panel; }

    /** The row's component, laid out afresh. */
    @Override
    public JComponent createComponent() {
        build();
        return panel;
    }

    public void setEditable(boolean editable) {
        xField.setEditable(editable);
        yField.setEditable(editable);
        zField.setEditable(editable);
        textField.setEditable(editable);
    }

    public void setActive(boolean active) {
        this.active = active;
        panel.setEnabled(active);
        for (java.awt.Component c : panel.getComponents()) c.setEnabled(active);
    }

    public boolean isActive() { return active; }

    /** The other row's labels show what is typed in this row's fields. */
    public void link(ButtonRow other) {
        this.linked = other;
        updateLinked();
    }

    private void updateLinked() {
        if (linked == null) return;
        linked.xLabel.setText(xField.getText());
        linked.yLabel.setText(yField.getText());
        linked.zLabel.setText(zField.getText());
    }
}
