package unnamed;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/** Deactivates the licence of the licence dialog off the event thread, then shows the result in the dialog. */
class DeactivationWorker extends SwingWorker<Boolean, Void> {
    private final LicenseDialog dialog;

    DeactivationWorker(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        return dialog.licenseManager.deactivate();
    }

    @Override
    protected void done() {
        boolean ok;
        try {
            ok = get();
        } catch (Exception e) {
            Log.logger.error("Licence deactivation failed: " + e);
            ok = false;
        }
        dialog.statusLabel.setText(" ");
        dialog.startButton.setEnabled(true);
        if (ok) {
            LicenseDialog.changed = true;
        } else {
            JOptionPane.showMessageDialog(dialog, dialog.licenseManager.getErrorMessage(),
                    Messages2.get("Licence deactivation"), JOptionPane.ERROR_MESSAGE);
        }
        dialog.refresh();
    }
}
