package unnamed;

/** Texts of the about dialog, looked up in the program's message bundle. */
final class Ctx {

    private Ctx() {
    }

    /** The localized text for {@code key} (the key itself when the bundle has none). */
    static String get(String key) {
        return Messages.get(key);
    }
}
