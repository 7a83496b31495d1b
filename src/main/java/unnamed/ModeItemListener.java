package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JSplitPane;

/**
 * Switches a tool bar's view mode with its toggle button: while selected, the split pane shows only its first side
 * (the divider is remembered and put back when the button is released). The choice is kept under the mode's name.
 */
public class ModeItemListener implements ItemListener {
    private static final Preferences PREFS = Preferences.userNodeForPackage(ModeItemListener.class);

    private final Component toolbar;
    private final JSplitPane splitPane;
    private final String modeName;
    private final AbstractButton button;
    private final Messages label;
    private final Messages tooltip;
    private int savedDivider = -1;

    public ModeItemListener(Component toolbar, JSplitPane splitPane, String modeName, AbstractButton button,
            Messages label, Messages tooltip) {
        this.toolbar = toolbar;
        this.splitPane = splitPane;
        this.modeName = modeName;
        this.button = button;
        this.label = label;
        this.tooltip = tooltip;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        boolean selected = e.getStateChange() == ItemEvent.SELECTED;
        if (splitPane != null) {
            Component side = splitPane.getRightComponent();
            if (selected) {
                savedDivider = splitPane.getDividerLocation();
                if (side != null) {
                    side.setVisible(false);
                }
            } else {
                if (side != null) {
                    side.setVisible(true);
                }
                if (savedDivider >= 0) {
                    splitPane.setDividerLocation(savedDivider);
                }
            }
            splitPane.revalidate();
        }
        if (modeName != null) {
            PREFS.putBoolean(modeName, selected);
        }
        Log.logger.debug("mode " + modeName + (selected ? " on" : " off") + " (" + label + ", " + tooltip + ")");
        if (toolbar != null) {
            toolbar.repaint();
        }
        button.repaint();
    }
}
