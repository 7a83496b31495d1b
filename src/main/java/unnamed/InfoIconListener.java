package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/** A click on the info icon of the project dialog shows the program's build and version. */
class InfoIconListener extends MouseAdapter {
    final ProjectDialog dialog;

    InfoIconListener(ProjectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        JOptionPane.showMessageDialog(dialog, BuildInfo.getSummary() + " " + BuildInfo.getVersionInfo(),
                BuildInfo.getName(), JOptionPane.INFORMATION_MESSAGE);
    }
}
