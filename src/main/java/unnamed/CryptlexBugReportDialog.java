package unnamed;

import javax.swing.JDialog;

/**
 * The manual activation dialog for a licence of the Cryptlex service: the request text goes to the service's
 * page, which answers with a licence file that the licence dialog loads.
 */
class CryptlexBugReportDialog extends BugReportDialog {
    private static final long serialVersionUID = 1L;

    CryptlexBugReportDialog(JDialog parentDialog, boolean activate, String application, String machineId,
            License2 license) {
        super(parentDialog, activate, application, machineId, license);
        setTitle(getTitle() + " (Cryptlex)");
    }
}
