package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** The panel of the view tab of the settings dialog: its controls in a line (BoxLayout axis), shown again on refresh. */
public class ViewPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final SettingsDialog dialog;
    private final Runnable onRefresh;

    public ViewPanel(SettingsDialog dialog, int axis, Runnable onRefresh) {
        this.dialog = dialog;
        this.onRefresh = onRefresh;
        setLayout(new BoxLayout(this, axis));
    }

    public SettingsDialog getDialog() {
        return dialog;
    }

    /** Shows the current values in the controls again. */
    public void refresh() {
        if (onRefresh != null) {
            onRefresh.run();
        }
        revalidate();
        repaint();
    }
}
