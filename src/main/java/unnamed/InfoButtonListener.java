package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** Shows the account window's description (its fields and shortcuts) when its information button is pressed. */
class InfoButtonListener implements ActionListener {
    private final AccountWindow owner;
    private final String title;

    InfoButtonListener(AccountWindow owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(owner, "<html>" + owner.buildDescription() + "</html>", title,
                JOptionPane.INFORMATION_MESSAGE);
    }
}
