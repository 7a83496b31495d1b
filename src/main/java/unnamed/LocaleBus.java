package unnamed;

import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells the open windows that the language or the number format changed. Observers of {@link #LOCALE} hear a new
 * user interface locale (the Locale is the argument); observers of any other topic (a unit category such as lengths
 * or angles) hear that values must be shown again, when the format locale changes.
 */
@SuppressWarnings("deprecation")
public final class LocaleBus {
    public static final String LOCALE = "locale";

    private static final Map<String, Topic> topics = new ConcurrentHashMap<>();
    private static volatile Locale locale = Locale.getDefault();
    private static volatile Locale formatLocale = Locale.getDefault();

    private static final class Topic extends Observable {
        void fire(Object arg) {
            setChanged();
            notifyObservers(arg);
        }
    }

    private LocaleBus() {
    }

    private static Topic topic(String key) {
        return topics.computeIfAbsent(key, k -> new Topic());
    }

    /** Adds an observer of the topic {@code key}. */
    public static void addObserver(Observer observer, String key) {
        topic(key).addObserver(observer);
    }

    public static void removeObserver(Observer observer, String key) {
        topic(key).deleteObserver(observer);
    }

    /** Adds an observer of the user interface locale. */
    public static void addListener(Observer observer) {
        addObserver(observer, LOCALE);
    }

    /** Sets the user interface locale and tells its observers. */
    public static void publish(Locale newLocale) {
        locale = newLocale;
        topic(LOCALE).fire(newLocale);
    }

    public static void setLocale(Locale newLocale) {
        publish(newLocale);
    }

    public static Locale getLocale() {
        return locale;
    }

    /** Sets the locale numbers are written in, and has every value topic shown again. */
    public static void setFormatLocale(Locale newLocale) {
        formatLocale = newLocale;
        for (Map.Entry<String, Topic> e : topics.entrySet()) {
            if (!LOCALE.equals(e.getKey())) {
                e.getValue().fire(newLocale);
            }
        }
    }

    public static Locale getFormatLocale() {
        return formatLocale;
    }
}
