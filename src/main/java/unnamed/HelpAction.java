package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Shows the help of the current tab of the window. */
public class HelpAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow window;

    private final Component parent;

    public HelpAction(MainWindow window, String name, Component parent) {
        super(name);
        this.window = window;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(parent, window.buildHelpText(), window.getTitle(),
                JOptionPane.INFORMATION_MESSAGE);
    }
}
