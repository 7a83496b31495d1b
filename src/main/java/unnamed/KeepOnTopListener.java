package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The "keep on top" button of the main frame: the button's state becomes the frame's always-on-top state (kept for
 * the next frame) and, when a key is given, is stored under it in the view settings.
 */
class KeepOnTopListener implements ActionListener {

    private final MainFrame owner;
    private final String key;

    KeepOnTopListener(MainFrame owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean onTop = e.getSource() instanceof AbstractButton ? ((AbstractButton) e.getSource()).isSelected() : !MainFrame.alwaysOnTop;
        MainFrame.alwaysOnTop = onTop;
        if (owner.get() != null) {
            owner.get().setAlwaysOnTop(onTop);
        }
        if (key != null && !key.isEmpty()) {
            ViewSettings.properties.put(key, onTop);
        }
    }
}
