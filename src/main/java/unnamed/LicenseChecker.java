package unnamed;

import java.awt.Window;

import javax.swing.JOptionPane;

/** Opens the licence dialog where a licence is entered and activated, and checks the outcome. */
public final class LicenseChecker {
    private LicenseChecker() {
    }

    /**
     * Shows the licence dialog for the session's licence so that the user can enter, load or activate it; returns
     * whether the licence is activated afterwards.
     */
    public static boolean activate(Window owner, AppSession session) {
        License2 license = session.getLicenseManager();
        if (license == null) {
            return false;
        }
        if (!license.isActivated() && license.shouldShowDialog()) {
            LicenseDialog dialog = new LicenseDialog(owner, session);
            dialog.setVisible(true);
        }
        return license.isActivated();
    }

    /** Called when the licence dialog closes with no edition licensed: reads the licence again and tells the user. */
    public static void check(LicenseDialog dialog) {
        License2 license = dialog.licenseManager;
        license.refresh(false);
        if (license.getDistribution() == Distribution.UNDEFINED) {
            String message = license.getErrorMessage().isEmpty() ? Messages2.get("No edition is licensed.")
                    : license.getErrorMessage();
            Log.logger.warn(message);
            JOptionPane.showMessageDialog(dialog, message, Messages2.get("Licence"), JOptionPane.WARNING_MESSAGE);
        }
    }
}
