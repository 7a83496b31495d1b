package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import settings.Option;

/**
 * The demolition toggle of the file browser: switches the demolition mode (kept as an option) and with it the
 * patch file handling, then builds the views again.
 */
class DemolitionToggleListener implements ActionListener {

    private final FileBrowserDock dock;
    private final Runnable after;

    DemolitionToggleListener(FileBrowserDock dock, Runnable after) {
        this.dock = dock;
        this.after = after;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean on = e.getSource() instanceof AbstractButton ? ((AbstractButton) e.getSource()).isSelected()
                : !Option.DEMOLITION.isEnabled();
        Option.DEMOLITION.setEnabled(on);
        ConfigStore.PatchManager.setEnabled(on);
        dock.rebuildView();
        if (after != null) {
            after.run();
        }
    }
}
