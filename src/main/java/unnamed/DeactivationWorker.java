package unnamed;

/** Deactivates the licence of the licence dialog off the event thread, then shows the result in the dialog. */
class DeactivationWorker extends LicenceTaskWorker {

    DeactivationWorker(LicenseDialog dialog) {
        super(dialog, "deactivation");
    }

    @Override
    protected Boolean doInBackground() {
        return dialog.licenseManager.deactivate();
    }
}
