package unnamed;

import java.util.Locale;

/**
 * One condition of a navigator's filter: the value (column) it reads, how it compares, the text typed and the case
 * mode. Options name the operation and mode by their constant names (any case, '-' or ' ' for '_').
 */
public class Criterion {

    private final String value;
    private final FilterOperation operation;
    private final String text;
    private final FilterMode mode;

    public Criterion(String value, FilterOperation operation, String text, FilterMode mode) {
        this.value = value;
        this.operation = operation != null ? operation : FilterOperation.CONTAINS;
        this.text = text;
        this.mode = mode != null ? mode : FilterMode.IGNORE_CASE;
    }

    /** True when the value of this criterion's column, read through {@code values}, passes the comparison. */
    public boolean matches(java.util.function.Function<String, Object> values) {
        Object v = values.apply(value);
        if (v == null || text == null) {
            return false;
        }
        String a = v.toString();
        String b = text;
        if (mode == FilterMode.IGNORE_CASE) {
            a = a.toLowerCase(Locale.ROOT);
            b = b.toLowerCase(Locale.ROOT);
        }
        switch (operation) {
            case EQUALS:
                return a.equals(b);
            case STARTS_WITH:
                return a.startsWith(b);
            case ENDS_WITH:
                return a.endsWith(b);
            default:
                return a.contains(b);
        }
    }

    /** The operation named by {@code name}; CONTAINS when it names none. */
    public static FilterOperation parseOperation(String name) {
        return parse(FilterOperation.class, name, FilterOperation.CONTAINS);
    }

    /** The mode named by {@code name}; IGNORE_CASE when it names none. */
    public static FilterMode parseMode(String name) {
        return parse(FilterMode.class, name, FilterMode.IGNORE_CASE);
    }

    private static <E extends Enum<E>> E parse(Class<E> type, String name, E fallback) {
        return name == null ? fallback : Lists.parseEnum(type, name.trim().replace('-', '_').replace(' ', '_'), fallback);
    }
}
