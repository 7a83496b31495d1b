package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** A small progress dialog: a status line, a progress bar (0 to 1) and, when asked, a button that closes it. */
public class ConfigValues extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JLabel label = new JLabel(" ");
    private final JProgressBar bar = new JProgressBar(0, 1000);

    /**
     * @param showPercent the bar shows the percentage
     * @param closable a button with {@code buttonText} hides the dialog
     */
    public ConfigValues(Window owner, ModalityType modality, String title, boolean showPercent, boolean closable,
            String buttonText) {
        super(owner, title, modality);
        bar.setStringPainted(showPercent);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(label, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        if (closable) {
            JButton button = new JButton(buttonText);
            button.addActionListener(e -> setVisible(false));
            panel.add(button, BorderLayout.SOUTH);
        }
        setContentPane(panel);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Sets the progress, 0 to 1. */
    public void setProgress(float fraction) {
        bar.setValue(Math.round(Math.max(0f, Math.min(1f, fraction)) * 1000));
    }

    public JLabel getLabel() {
        return label;
    }
}
