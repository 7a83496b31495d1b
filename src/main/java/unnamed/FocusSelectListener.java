package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Selects the whole key of the connection-mode dialog when its key field gains the focus, so typing replaces it. */
class FocusSelectListener extends FocusAdapter {
    private final ConnectionModeDialog dialog;

    FocusSelectListener(ConnectionModeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        dialog.keyField.selectAll();
    }
}
