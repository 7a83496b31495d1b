package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The pin button of a dialog frame: it lets the frame go behind other windows or keeps it on top again; the button
 * is selected while the frame is not on top. When a key is given, the state is stored under it in the view settings.
 */
class ChoiceListener implements ActionListener {

    private final DialogFrame frame;
    private final String key;

    ChoiceListener(DialogFrame frame, String key) {
        this.frame = frame;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean onTop = !frame.isAlwaysOnTop();
        frame.setAlwaysOnTop(onTop);
        if (e.getSource() instanceof AbstractButton) {
            ((AbstractButton) e.getSource()).setSelected(!onTop);
        }
        if (key != null && !key.isEmpty()) {
            ViewSettings.properties.put(key, onTop);
        }
    }
}
