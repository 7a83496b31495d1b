package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/** Lets the preferences dialog show its status again when the display formats (locales) change. */
public class FormatsListener implements PropertyChangeListener {
    private final PreferencesDialog dialog;

    public FormatsListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        SwingUtilities.invokeLater(dialog::refreshStatus);
    }
}
