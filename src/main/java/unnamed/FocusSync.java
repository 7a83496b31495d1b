package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** When the view tab gets the focus its controls show the current values; when it loses it the views are redrawn. */
public class FocusSync implements FocusListener {
    private final SettingsDialog dialog;
    private final Runnable clearAllViews;
    private final Runnable syncState;

    public FocusSync(SettingsDialog dialog, Runnable clearAllViews, Runnable syncState) {
        this.dialog = dialog;
        this.clearAllViews = clearAllViews;
        this.syncState = syncState;
    }

    public SettingsDialog getDialog() {
        return dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        syncState.run();
    }

    @Override
    public void focusLost(FocusEvent e) {
        clearAllViews.run();
    }
}
