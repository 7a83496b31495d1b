package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** The window shown while a file is imported: a heading, a progress bar and the current step. */
public class ImportProgressDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JLabel headingLabel = new JLabel();
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    private final JLabel statusLabel = new JLabel();

    /**
     * A dialog over {@code owner} headed {@code heading}; {@code showPercent} paints the percentage on the bar,
     * {@code showStatus} shows the step line, which starts as {@code status}.
     */
    public ImportProgressDialog(Window owner, Dialog.ModalityType modality, String heading, boolean showPercent,
            boolean showStatus, String status) {
        super(owner, modality);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        headingLabel.setText(heading);
        progressBar.setStringPainted(showPercent);
        statusLabel.setText(status);
        statusLabel.setVisible(showStatus);
        panel.add(headingLabel, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        panel.add(statusLabel, BorderLayout.SOUTH);
        setContentPane(panel);
        setSize(420, 130);
        setLocationRelativeTo(owner);
    }

    public void setHeading(String heading) {
        onEventThread(() -> headingLabel.setText(heading));
    }

    /** Shows the progress, a fraction from 0 to 1. */
    public void setProgress(float progress) {
        int percent = Math.round(Math.max(0f, Math.min(1f, progress)) * 100f);
        onEventThread(() -> progressBar.setValue(percent));
    }

    public void setStatus(String status) {
        onEventThread(() -> statusLabel.setText(status == null ? "" : status));
    }

    private static void onEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
