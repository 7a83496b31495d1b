package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A dialog with a message and, below it, a scrollable text (a log) and a close button. */
public class MessageDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public MessageDialog(Window owner, String title, String message, String details) {
        super(owner, title, ModalityType.MODELESS);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        JTextArea text = new JTextArea(details == null ? "" : details, 12, 60);
        text.setEditable(false);
        panel.add(new JScrollPane(text), BorderLayout.CENTER);
        JButton close = new JButton("OK");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(close);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        pack();
    }
}
