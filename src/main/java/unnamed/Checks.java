package unnamed;

import java.awt.Color;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/** Small null/empty checks and value helpers used all over the screens. */
public class Checks {

    private static Counter[] counters;

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(Path p) {
        return p == null || p.toString().isEmpty();
    }

    public static boolean isEmptyArray(Object[] a) {
        return isEmpty(a);
    }

    public static boolean isEmptyPath(Path p) {
        return isEmpty(p);
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isNullOrEmpty(Object[] a) {
        return isEmpty(a);
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isBlank(Object s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isTrue(Boolean b) {
        return b != null && b;
    }

    /** A path setting that is not given (null or empty). */
    public static boolean isUnset(Object path) {
        return path == null || path.toString().trim().isEmpty();
    }

    /** A path that is not given or does not exist on disk. */
    public static boolean isMissing(Path path) {
        return path == null || !Files.exists(path);
    }

    public static boolean isMissing(String path) {
        return isUnset(path) || !Files.exists(Path.of(path));
    }

    /** Paths that have no root (relative or empty) cannot name a volume. */
    public static boolean isExcluded(Path path) {
        return path == null || path.getRoot() == null;
    }

    public static boolean equal(Object a, Object b) {
        if (a instanceof Object[] && b instanceof Object[]) {
            return Arrays.deepEquals((Object[]) a, (Object[]) b);
        }
        return Objects.equals(a, b);
    }

    public static boolean textEquals(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) return a == b;
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    public static String join(String separator, Collection<?> values) {
        if (values == null) return "";
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(v == null ? "" : v);
        }
        return sb.toString();
    }

    public static String join(String separator, Object[] values) {
        return values == null ? "" : join(separator, Arrays.asList(values));
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] concat(T[] first, T[] second) {
        T[] result = (T[]) Array.newInstance(first.getClass().getComponentType(), first.length + second.length);
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    public static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    public static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    public static double round(double v, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(v * f) / f;
    }

    /** Parses a number, accepting a comma as decimal separator. */
    public static double parseNumber(String s) {
        return Double.parseDouble(s.trim().replace(',', '.'));
    }

    /** Float as text without useless trailing zeros (1.0 -> "1", 0.25 -> "0.25"). */
    public static String formatFloat(float f) {
        if (f == (long) f) return Long.toString((long) f);
        String s = String.format(Locale.ROOT, "%.6f", f);
        s = s.replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    public static String format(String pattern, Object... args) {
        if (pattern == null) return "";
        if (pattern.contains("%")) return String.format(pattern, args);
        return MessageFormat.format(pattern, args);
    }

    /** A byte count as a readable size. */
    public static String format(long bytes) {
        if (bytes < 1024) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        char unit = "KMGTPE".charAt(exp - 1);
        return String.format(Locale.ROOT, "%.1f %sB", bytes / Math.pow(1024, exp), unit);
    }

    public static String colorToString(Color c) {
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    /** The enum constant named by the text (case-insensitive), or the default. */
    public static <E extends Enum<E>> E parseEnum(Class<E> type, String text, E defaultValue) {
        if (text == null) return defaultValue;
        for (E e : type.getEnumConstants()) {
            if (e.name().equalsIgnoreCase(text.trim())) return e;
        }
        return defaultValue;
    }

    public static <E extends Enum<E>> E convert(Class<E> type, Object text, E defaultValue) {
        return parseEnum(type, text == null ? null : text.toString(), defaultValue);
    }

    /** Casts or converts a stored value to the type; null (or, when strict, a failure) if it does not fit. */
    public static <T> T convert(Object value, Class<T> type, boolean strict) {
        if (value == null) return null;
        if (type.isInstance(value)) return type.cast(value);
        if (type == String.class) return type.cast(value.toString());
        if (strict) throw new ClassCastException(value.getClass().getName() + " -> " + type.getName());
        return null;
    }

    public static Counter[] counters() {
        return counters;
    }

    // used by the importer

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** The lock object: the given one, else the fallback. */
    public static Object lockOr(Object lock, Object fallback) {
        return lock != null ? lock : fallback;
    }

}
