package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Tells how many rows each tab of the window shows. */
public class InfoAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow window;

    public InfoAction(MainWindow window, String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < window.getTabs().getTabCount(); i++) {
            DataViewPanel view = DataViewPanel.findIn(window.getTabs().getComponentAt(i));
            if (view != null) {
                text.append(window.getTabs().getTitleAt(i)).append(": ").append(view.getRowCount())
                        .append(System.lineSeparator());
            }
        }
        JOptionPane.showMessageDialog(window, text.toString(), window.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
