package unnamed;

/** Activates the licence of the licence dialog off the event thread, then shows the result in the dialog. */
class ActivationWorker extends LicenceTaskWorker {

    ActivationWorker(LicenseDialog dialog) {
        super(dialog, "activation");
    }

    @Override
    protected Boolean doInBackground() {
        return dialog.licenseManager.activate();
    }
}
