package unnamed;

/** Translated texts of the settings screens. */
public class Texts {
    public static String get(String key) {
        return Messages2.get(key);
    }
}
