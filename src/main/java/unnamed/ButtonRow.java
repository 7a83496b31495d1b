package unnamed;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import geometry.Matrix42;

/**
 * A row of a property or edit panel: a label, the kind of value it edits, its target and its button
 * (or the x/y/z fields and labels of a position, a text field and the matrix the row edits). A row can
 * be linked to another so that the other's labels follow what is typed in this one.
 */
public class ButtonRow extends JPanel {

    private static final long serialVersionUID = 1L;

    public final JTextField xField = new JTextField(8);
    public final JTextField yField = new JTextField(8);
    public final JTextField zField = new JTextField(8);
    public final JLabel xLabel = new JLabel();
    public final JLabel yLabel = new JLabel();
    public final JLabel zLabel = new JLabel();
    public final JTextField textField = new JTextField(16);
    public Matrix42 matrix;

    private final Messages label;
    private final Object kind;
    private final Object target;
    private final ButtonFactory button;
    private final Object hint;
    private boolean active;
    private ButtonRow linked;

    public ButtonRow() {
        this(null, null, null, null, null);
    }

    public ButtonRow(Messages label, Object kind, Object target, ButtonFactory button, Object hint) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.label = label;
        this.kind = kind;
        this.target = target;
        this.button = button;
        this.hint = hint;
        DocumentListener follow = new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { updateLinked(); }
            @Override public void removeUpdate(DocumentEvent e) { updateLinked(); }
            @Override public void changedUpdate(DocumentEvent e) { updateLinked(); }
        };
        xField.getDocument().addDocumentListener(follow);
        yField.getDocument().addDocumentListener(follow);
        zField.getDocument().addDocumentListener(follow);
    }

    public Messages getLabel() { return label; }

    public Object getKind() { return kind; }

    public Object getTarget() { return target; }

    public ButtonFactory getButton() { return button; }

    public Object getHint() { return hint; }

    /** Lays out the row: the label, the button or the x/y/z fields with their labels. */
    public void build() {
        removeAll();
        if (label != null) add(new JLabel(label.getText()));
        if (button != null) {
            JComponent c = button.createComponent();
            add(c);
        } else {
            add(xLabel); add(xField);
            add(yLabel); add(yField);
            add(zLabel); add(zField);
        }
        revalidate();
    }

    public void setEditable(boolean editable) {
        xField.setEditable(editable);
        yField.setEditable(editable);
        zField.setEditable(editable);
        textField.setEditable(editable);
    }

    public void setActive(boolean active) {
        this.active = active;
        setEnabled(active);
        for (java.awt.Component c : getComponents()) c.setEnabled(active);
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
