package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * The hint text of a navigator's field: it is cleared when the field gets the focus and put back when the field
 * loses it empty; a typed text is applied when the focus leaves.
 */
class EditFocusListener extends FocusAdapter {

    private final NavigatorPanel panel;

    EditFocusListener(NavigatorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (panel.input.getText().equals(panel.defaultText)) {
            panel.input.setText("");
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (panel.input.getText().trim().isEmpty()) {
            panel.reset();
        } else {
            panel.commitEdit();
        }
    }
}
