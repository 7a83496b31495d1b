package unnamed;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lays out the owner again when another tab is chosen and gives the new tab the focus; a main window's help button
 * gets the help of the new tab.
 */
public class TabChangeListener implements ChangeListener {

    private final Component owner;

    public TabChangeListener(Component owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof JTabbedPane) {
            Component selected = ((JTabbedPane) e.getSource()).getSelectedComponent();
            if (selected != null) {
                selected.requestFocusInWindow();
            }
        }
        if (owner instanceof MainWindow && ((MainWindow) owner).toggleButton != null) {
            ((MainWindow) owner).toggleButton.setToolTipText(((MainWindow) owner).buildHelpText());
        }
        owner.revalidate();
        owner.repaint();
    }
}
