package unnamed;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * A user interface text: a message key, translated through the program's message bundle ({@link Messages2}), and
 * the values filled into its {0}, {1}... places. A message with no key shows its values as they are. The static
 * methods translate a key at once.
 */
public class Messages {

    /** The message with no text (an icon-only button, no tooltip...). */
    public static final Messages EMPTY = new Messages(null);
    public static final Messages DEFAULT = EMPTY;
    public static final Messages NONE = EMPTY;
    public static final Messages BLANK = EMPTY;
    public static final Messages defaultGroup = EMPTY;
    public static final Messages group = EMPTY;
    public static final Messages GROUP = EMPTY;
    public static final Messages COMMON = EMPTY;
    public static final Messages key = EMPTY;
    public static final Messages title = EMPTY;
    public static final Messages style = EMPTY;

    private final String messageKey;
    private final Object[] args;

    public Messages(String key, Object... args) {
        this.messageKey = key;
        this.args = args == null ? new Object[0] : args.clone();
    }

    public String getKey() {
        return messageKey;
    }

    public boolean isEmpty() {
        return messageKey == null && args.length == 0;
    }

    /** The translated text with its values filled in. */
    public String getText() {
        if (messageKey == null) {
            return Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(" "));
        }
        return format(messageKey, args);
    }

    @Override
    public String toString() {
        return getText();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Messages)) {
            return false;
        }
        Messages m = (Messages) o;
        return java.util.Objects.equals(messageKey, m.messageKey) && Arrays.equals(args, m.args);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(messageKey) * 31 + Arrays.hashCode(args);
    }

    // ---- translating a key at once

    /** True when the bundle has a text for {@code key}. */
    public static boolean isPresent(String key) {
        return key != null && !key.equals(Messages2.get(key));
    }

    /** The text of {@code key} with {@code args} filled in ({@link MessageFormat}); the key itself if untranslated. */
    public static String format(String key, Object... args) {
        String text = Messages2.get(key);
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        try {
            return new MessageFormat(text, Messages2.getLocale()).format(args);
        } catch (IllegalArgumentException e) {
            Log.logger.warn("bad message pattern for " + key + ": " + e.getMessage());
            return text;
        }
    }

    public static String get(String key, Object... args) {
        return format(key, args);
    }

    public static String getString(String key, Object... args) {
        return format(key, args);
    }

    public static String message(String key, Object... args) {
        return format(key, args);
    }
}
