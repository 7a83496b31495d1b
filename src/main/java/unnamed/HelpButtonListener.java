package unnamed;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/** The help button of the file browser: opens the help page kept in the program's folder (or the given one). */
class HelpButtonListener implements ActionListener {

    private final FileBrowserDock dock;
    private final File page;

    HelpButtonListener(FileBrowserDock dock, File page) {
        this.dock = dock;
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        File help = page != null ? page : new File(PathResolver.getInstance().getInstallDir(), "help/index.html");
        if (!help.isFile() || !Desktop.isDesktopSupported()) {
            JOptionPane.showMessageDialog(dock.getComponent(), "No help found at " + help, dock.getLabel(),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            Desktop.getDesktop().open(help);
        } catch (IOException ex) {
            Log.logger.error("cannot open " + help + ": " + ex.getMessage());
        }
    }
}
