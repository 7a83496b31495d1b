package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Asks for a project folder and loads its project, with the project's stored values, into the window. */
public class OpenAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow window;

    public OpenAction(MainWindow window, String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
        chooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(window) == javax.swing.JFileChooser.APPROVE_OPTION) {
            Account account = Account.load(chooser.getSelectedFile().toPath(), false);
            AppConfig config = account instanceof AppConfig ? (AppConfig) account
                    : new AppConfig(chooser.getSelectedFile().toPath());
            if (!window.loadFile(config)) {
                JOptionPane.showMessageDialog(window, chooser.getSelectedFile().getPath(), window.getTitle(),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
