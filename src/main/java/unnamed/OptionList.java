package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A progress panel: a message over a progress bar (the bar alone when made without message). Shown while a long
 * task runs.
 */
public class OptionList extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JLabel messageLabel = new JLabel(" ");
    private final JProgressBar progressBar = new JProgressBar(0, 100);

    public OptionList() {
        this(true);
    }

    /** @param withMessage whether a message line is shown above the bar */
    public OptionList(boolean withMessage) {
        super(new BorderLayout(0, 4));
        if (withMessage) {
            add(messageLabel, BorderLayout.NORTH);
        }
        progressBar.setStringPainted(false);
        add(progressBar, BorderLayout.CENTER);
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public void setMessage(String message) {
        messageLabel.setText(message == null || message.isEmpty() ? " " : message);
    }

    public String getMessage() {
        return messageLabel.getText().trim();
    }

    /** A bar that only shows activity (the amount done is not known). */
    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    /** Shows the part done, from 0 to 1. */
    public void setProgress(double done) {
        int min = progressBar.getMinimum();
        int max = progressBar.getMaximum();
        progressBar.setIndeterminate(false);
        progressBar.setValue((int) (min + (max - min) * Math.max(0, Math.min(1, done))));
    }
}
