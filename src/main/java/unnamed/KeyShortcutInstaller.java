/*
 * Installs a keyboard dispatcher for the editor model as soon as it is constructed.
 */
package unnamed;

import java.awt.KeyboardFocusManager;

public class KeyShortcutInstaller {
    MapEditor model = null;
    public KeyShortcutInstaller(MapEditor model) {
        this.model = model;
        this.installKeyDispatcher();
    }
    
    private void installKeyDispatcher() {
        try {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().
                addKeyEventDispatcher(new NodeKeyDispatcher(this));
        } catch (Exception e) {
            // A failed registration is only logged, so construction still succeeds without
            // shortcuts.
            Log.logger.debug(Log.format(e));
        }
    }
}
