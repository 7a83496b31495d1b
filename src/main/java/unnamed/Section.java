package unnamed;

import java.awt.Color;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import choice.Choice;
import net.miginfocom.swing.MigLayout;

/** A titled group of settings in the settings panel: a label and a field for each choice. */
public class Section extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final Color ERROR_BACKGROUND = new Color(255, 200, 200);

    private final List<Choice> choices;

    public Section(List<Choice> choices, String title, Runnable onChange) {
        this.choices = choices;
        setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), title, TitledBorder.LEADING,
                TitledBorder.TOP, null));
        setLayout(new MigLayout("", "[][grow,fill]", ""));
        for (Choice choice : choices) {
            add(new JLabel(choice.getLabel()));
            add(choice.getField(), "wrap");
            choice.getField().getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    changed(onChange);
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    changed(onChange);
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    changed(onChange);
                }
            });
        }
    }

    private void changed(Runnable onChange) {
        getErrorCount();
        if (onChange != null) {
            onChange.run();
        }
    }

    /** Number of fields holding no valid value; those fields are marked. */
    public int getErrorCount() {
        int errors = 0;
        for (Choice choice : choices) {
            boolean valid = choice.isValid();
            choice.getField().setBackground(valid ? UIManager.getColor("TextField.background") : ERROR_BACKGROUND);
            if (!valid) {
                errors++;
            }
        }
        return errors;
    }

    /** Shows the current values. */
    public boolean apply() {
        for (Choice choice : choices) {
            choice.read();
        }
        return true;
    }

    /** Writes the values typed; false when one is not valid (then nothing is written). */
    public boolean save() {
        if (getErrorCount() > 0) {
            return false;
        }
        for (Choice choice : choices) {
            if (!choice.write()) {
                return false;
            }
        }
        return true;
    }
}
