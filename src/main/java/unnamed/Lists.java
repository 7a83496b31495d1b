package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/** Small helpers for lists, arrays, strings, enums and number texts used all over the program. */
public class Lists {

    /** A consumer that may throw (a method that does file work, for {@link #unchecked}). */
    @FunctionalInterface
    public interface ThrowingConsumer<T> {
        void accept(T t) throws Exception;
    }

    protected Lists() {
    }

    // ---- emptiness

    /** True for null, an empty string, collection, map, array or Optional, and an empty path. */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o instanceof Optional) {
            return !((Optional<?>) o).isPresent();
        }
        if (o instanceof Path) {
            return o.toString().isEmpty();
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }

    public static boolean isNullOrEmpty(Object o) {
        return isEmpty(o);
    }

    public static boolean isEmptyCollection(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmptyArray(Object[] a) {
        return a == null || a.length == 0;
    }

    /** True for null, or an empty path or text. */
    public static boolean isMissing(Object o) {
        return o == null || ((o instanceof Path || o instanceof CharSequence) && o.toString().isEmpty());
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    /** True for null or a text of only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Null-safe equality, arrays compared by content. */
    public static boolean equal(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }

    // ---- building lists

    /** A modifiable list of the given items. */
    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @SafeVarargs
    public static <T> List<T> of(T... items) {
        return asList(items);
    }

    @SafeVarargs
    public static <T> List<T> toList(T... items) {
        return asList(items);
    }

    /** A modifiable list of {@code f} applied to every item, computed in parallel if asked (order kept). */
    public static <T, R> List<R> map(Collection<? extends T> items, Function<? super T, ? extends R> f, boolean parallel) {
        if (items == null) {
            return new ArrayList<>();
        }
        return (parallel ? items.parallelStream() : items.stream()).map(f)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /** Wraps a consumer that throws into a plain one; a checked exception is rethrown unchecked. */
    public static <T> Consumer<T> unchecked(ThrowingConsumer<T> c) {
        return t -> {
            try {
                c.accept(t);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    // ---- strings

    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /** The text without leading and trailing white space and with every inner run of it made one blank. */
    public static String trimText(String s) {
        return s == null ? "" : s.trim().replaceAll("\\s+", " ");
    }

    @SafeVarargs
    public static <T> String join(String separator, T... items) {
        return items == null ? "" : Arrays.stream(items).map(String::valueOf).collect(Collectors.joining(separator));
    }

    public static String join(String separator, Iterable<?> items) {
        return items == null ? "" : StreamSupport.stream(items.spliterator(), false).map(String::valueOf)
                .collect(Collectors.joining(separator));
    }

    /** Appends {@code value} padded with blanks to {@code width} characters, on the right unless left aligned. */
    public static void appendPadded(long value, int width, StringBuilder out, boolean leftAlign) {
        String text = Long.toString(value);
        StringBuilder pad = new StringBuilder();
        for (int i = text.length(); i < width; i++) {
            pad.append(' ');
        }
        if (leftAlign) {
            out.append(text).append(pad);
        } else {
            out.append(pad).append(text);
        }
    }

    // ---- enums and conversions

    /** The constant of {@code type} named {@code name} (any case), or null. */
    public static <E extends Enum<E>> E findEnum(Class<E> type, String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        for (E e : type.getEnumConstants()) {
            if (e.name().equalsIgnoreCase(n)) {
                return e;
            }
        }
        return null;
    }

    /** The constant of {@code type} named {@code name}, or {@code fallback}. */
    public static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E fallback) {
        E e = findEnum(type, name);
        return e != null ? e : fallback;
    }

    public static <E extends Enum<E>> E convert(Class<E> type, String name, E fallback) {
        return parseEnum(type, name, fallback);
    }

    /**
     * {@code value} as a {@code type}: cast, or converted from its text (strings, numbers, booleans, enums). When it
     * cannot be, null; or an IllegalArgumentException if {@code strict}.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> T convert(Object value, Class<T> type, boolean strict) {
        if (value == null || type.isInstance(value)) {
            return (T) value;
        }
        String text = value.toString().trim();
        try {
            if (type == String.class) {
                return (T) value.toString();
            } else if (type == Integer.class) {
                return (T) Integer.valueOf(value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(text));
            } else if (type == Long.class) {
                return (T) Long.valueOf(value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text));
            } else if (type == Double.class) {
                return (T) Double.valueOf(value instanceof Number ? ((Number) value).doubleValue() : parseDouble(text));
            } else if (type == Float.class) {
                return (T) Float.valueOf(value instanceof Number ? ((Number) value).floatValue() : (float) parseDouble(text));
            } else if (type == Boolean.class) {
                return (T) Boolean.valueOf(text);
            } else if (type.isEnum()) {
                Object e = findEnum((Class) type, text);
                if (e != null) {
                    return (T) e;
                }
            }
        } catch (NumberFormatException e) {
            // falls through to the failure below
        }
        if (strict) {
            throw new IllegalArgumentException("cannot convert '" + value + "' to " + type.getSimpleName());
        }
        return null;
    }

    /** Parses a number written with a point or a decimal comma. */
    public static double parseDouble(String s) {
        return Double.parseDouble(s.trim().replace(',', '.'));
    }

    // ---- numbers

    public static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    public static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    public static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    // ---- texts of numbers and messages

    /** {@link MessageFormat} of {@code pattern} with {@code args}. */
    public static String format(String pattern, Object... args) {
        if (pattern == null) {
            return "";
        }
        return MessageFormat.format(pattern, args);
    }

    /** {@code v} with {@code decimals} decimals and a decimal point. */
    public static String format(double v, int decimals) {
        return String.format(Locale.ROOT, "%." + Math.max(0, decimals) + "f", v);
    }

    public static String formatNumber(double v, int decimals) {
        return format(v, decimals);
    }

    public static String formatNumber(Double v) {
        return v == null ? "" : format(v, 3);
    }

    public static String formatValue(double v) {
        return format(v, 3);
    }

    /** An angle given in radians, shown in {@code unit}. */
    public static String formatAngle(double radians, AngleUnit unit) {
        return unit == AngleUnit.DEGREE ? format(Math.toDegrees(radians), 2) + "\u00b0" : format(radians, 4);
    }

    /** A point as "name(x, y, z)". */
    public static String formatPoint(double x, double y, double z, String name) {
        return (name == null ? "" : name) + "(" + format(x, 3) + ", " + format(y, 3) + ", " + format(z, 3) + ")";
    }

    /** Coordinates as "label(x, y, z) unit". */
    public static String formatCoordinates(double x, double y, double z, String label, Object unit) {
        return formatPoint(x, y, z, label) + (unit == null ? "" : " " + unitSymbol(unit));
    }

    private static String unitSymbol(Object unit) {
        switch (unit.toString()) {
            case "METRE": return "m";
            case "CENTIMETER": return "cm";
            case "MILLIMETER": return "mm";
            case "INCH": return "in";
            case "DEGREE": return "\u00b0";
            case "RADIAN": return "rad";
            default: return unit.toString().toLowerCase(Locale.ROOT);
        }
    }

    /** A byte count as "512 B", "1.5 KB", "2.0 GB"... */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = { "KB", "MB", "GB", "TB", "PB" };
        double v = bytes;
        int i = -1;
        while (v >= 1024 && i < units.length - 1) {
            v /= 1024;
            i++;
        }
        return format(v, 1) + " " + units[i];
    }

    // ---- debug traces of the shape fitting (written to the log, under the name of the traced document)

    /** Starts a section {@code title} in the debug trace {@code logName}. */
    public static void logSection(String logName, String title, boolean separator) {
        if (separator) {
            Log.logger.debug("[" + logName + "] ----------------------------------------");
        }
        Log.logger.debug("[" + logName + "] " + title);
    }

    /** Adds {@code label} to the debug trace {@code logName}. */
    public static void addLabel(String logName, String label, boolean indent) {
        Log.logger.debug("[" + logName + "] " + (indent ? "  " : "") + label);
    }
}
