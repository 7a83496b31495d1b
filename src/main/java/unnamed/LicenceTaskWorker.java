package unnamed;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Runs a licence step of the licence dialog (activation or deactivation) off the event thread, then shows the
 * result in the dialog.
 */
abstract class LicenceTaskWorker extends SwingWorker<Boolean, Void> {
    final LicenseDialog dialog;
    private final String step;

    /** @param step the step's name in messages, e.g. "activation" */
    LicenceTaskWorker(LicenseDialog dialog, String step) {
        this.dialog = dialog;
        this.step = step;
    }

    @Override
    protected void done() {
        boolean ok;
        try {
            ok = get();
        } catch (Exception e) {
            Log.logger.error("Licence " + step + " failed: " + e);
            ok = false;
        }
        dialog.statusLabel.setText(" ");
        dialog.startButton.setEnabled(true);
        if (ok) {
            LicenseDialog.changed = true;
        } else {
            JOptionPane.showMessageDialog(dialog, dialog.licenseManager.getErrorMessage(),
                    Messages2.get("Licence " + step), JOptionPane.ERROR_MESSAGE);
        }
        dialog.refresh();
    }
}
