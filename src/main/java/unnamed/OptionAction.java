package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the window above all others while the button that runs it is selected. */
public class OptionAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow window;

    private final Component parent;

    public OptionAction(MainWindow window, String name, Component parent) {
        super(name);
        this.window = window;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean onTop = e.getSource() instanceof javax.swing.AbstractButton
                ? ((javax.swing.AbstractButton) e.getSource()).isSelected()
                : !window.isAlwaysOnTop();
        window.setAlwaysOnTop(onTop);
    }
}
