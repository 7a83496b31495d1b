package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the window above all others while the button that runs it is selected. */
public class OptionAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow window;

    /** @param parent the component the button sits in (the window is the one kept above) */
    public OptionAction(MainWindow window, String name, Component parent) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean onTop = e.getSource() instanceof javax.swing.AbstractButton
                ? ((javax.swing.AbstractButton) e.getSource()).isSelected()
                : !window.isAlwaysOnTop();
        window.setAlwaysOnTop(onTop);
    }
}
