package unnamed;

import java.awt.Component;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Lays out and repaints the owner whenever the text of a field changes. */
public class TextChangeListener implements DocumentListener {

    private final Component owner;

    public TextChangeListener(Component owner) {
        this.owner = owner;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        changed();
    }

    private void changed() {
        if (owner instanceof ConnectionModeDialog && ((ConnectionModeDialog) owner).okButton != null) {
            // the licence key dialog can be confirmed once a key is typed (its buttons come after the key field)
            ConnectionModeDialog dialog = (ConnectionModeDialog) owner;
            dialog.okButton.setEnabled(!dialog.keyField.getText().trim().isEmpty());
        }
        owner.revalidate();
        owner.repaint();
    }
}
