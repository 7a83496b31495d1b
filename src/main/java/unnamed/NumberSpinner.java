package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A labelled whole-number field: a spinner between a minimum and a maximum, or a choice among names (its value is
 * then the index of the chosen name).
 */
public class NumberSpinner extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JLabel label;
    private final JSpinner spinner;
    private final JComboBox<String> choice;

    /** A spinner from {@code min} to {@code max} showing {@code value}. */
    public NumberSpinner(String text, int min, int max, int value) {
        super(new BorderLayout(5, 0));
        this.label = new JLabel(text);
        this.spinner = new JSpinner(new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, 1));
        this.choice = null;
        layoutWith(spinner);
    }

    /** A choice among names, the one at {@code selected} chosen. */
    public NumberSpinner(String text, String[] names, int selected) {
        super(new BorderLayout(5, 0));
        this.label = new JLabel(text);
        this.spinner = null;
        this.choice = new JComboBox<>(names);
        if (selected >= 0 && selected < names.length) {
            choice.setSelectedIndex(selected);
        }
        layoutWith(choice);
    }

    private void layoutWith(JComponent field) {
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        label.setLabelFor(field);
        add(label, BorderLayout.WEST);
        add(field, BorderLayout.CENTER);
    }

    /** The number shown, or the index of the chosen name. */
    public int getValue() {
        if (spinner != null) {
            return ((Number) spinner.getValue()).intValue();
        }
        return choice.getSelectedIndex();
    }

    /** Shows a number (kept within the bounds), or chooses the name at that index. */
    public void setValue(int value) {
        if (spinner != null) {
            SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
            int min = ((Number) model.getMinimum()).intValue();
            int max = ((Number) model.getMaximum()).intValue();
            spinner.setValue(Math.max(min, Math.min(max, value)));
        } else {
            choice.setSelectedIndex(value);
        }
    }

    /** Changes the largest number; the value shown is lowered to it if needed. */
    public void setMaximum(int max) {
        if (spinner == null) {
            return;
        }
        SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        model.setMaximum(max);
        if (getValue() > max) {
            spinner.setValue(max);
        }
    }

    /** Called whenever the value changes. */
    public void addListener(ChangeListener listener) {
        if (spinner != null) {
            spinner.addChangeListener(listener);
        } else {
            choice.addActionListener(e -> listener.stateChanged(new ChangeEvent(this)));
        }
    }

    /** Called whenever the value changes, with this field as source. */
    public void addActionListener(ActionListener listener) {
        addListener(e -> listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "value")));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
        if (spinner != null) {
            spinner.setEnabled(enabled);
        } else {
            choice.setEnabled(enabled);
        }
    }
}
