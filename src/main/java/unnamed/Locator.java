package unnamed;

/**
 * Keeps the settings in step with the look and feel: a theme that was switched to becomes the saved theme of the
 * session, applied again at the next start.
 */
public final class Locator {

    private Locator() {
    }

    public static void onThemeChanged(String themeName) {
        AppSession.getInstance().setTheme(themeName);
    }
}
