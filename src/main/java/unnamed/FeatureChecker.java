package unnamed;

import java.awt.Window;

import javax.swing.JOptionPane;

/** Checks a feature against the licence held by the application context. */
public final class FeatureChecker {
    private FeatureChecker() {
    }

    /** True only when the context holds a valid licence and the feature is enabled. */
    public static boolean isEnabled(AppContext context, Feature feature) {
        return context != null && feature != null && context.getLicenseStatus() != null
                && context.getLicenseStatus().isValid() && feature.isEnabled();
    }

    public static boolean check(AppContext context, Feature feature) {
        boolean enabled = isEnabled(context, feature);
        if (!enabled && feature != null) {
            Log.logger.warn(feature.getMessage());
        }
        return enabled;
    }

    /** Asks the user to authenticate the licence of the context; returns whether it is valid afterwards. */
    public static boolean check(Window owner, AppContext context) {
        showLicenseDialog(owner, context);
        return context != null && context.getLicenseStatus() != null && context.getLicenseStatus().isValid();
    }

    /** Tells the user that the licence must be authenticated, with its current state. */
    public static void showLicenseDialog(Window owner, AppContext context) {
        boolean valid = context != null && context.getLicenseStatus() != null && context.getLicenseStatus().isValid();
        String text = valid ? "Your licence is valid." : "No valid licence was found. Please install or activate your licence.";
        JOptionPane.showMessageDialog(owner, text, "Licence", valid ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
    }
}
