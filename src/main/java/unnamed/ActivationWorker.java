package unnamed;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/** Activates the licence of the licence dialog off the event thread, then shows the result in the dialog. */
class ActivationWorker extends SwingWorker<Boolean, Void> {
    private final LicenseDialog dialog;

    ActivationWorker(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        return dialog.licenseManager.activate();
    }

    @Override
    protected void done() {
        boolean ok;
        try {
            ok = get();
        } catch (Exception e) {
            Log.logger.error("Licence activation failed: " + e);
            ok = false;
        }
        dialog.statusLabel.setText(" ");
        dialog.startButton.setEnabled(true);
        if (ok) {
            LicenseDialog.changed = true;
        } else {
            JOptionPane.showMessageDialog(dialog, dialog.licenseManager.getErrorMessage(),
                    Messages2.get("Licence activation"), JOptionPane.ERROR_MESSAGE);
        }
        dialog.refresh();
    }
}
