package unnamed;

/** A marker attached to the work of the current thread (null when none is set). */
public final class FlowMarker {
    private static final ThreadLocal<String> marker = new ThreadLocal<>();

    private FlowMarker() {
    }

    public static String current() {
        return marker.get();
    }

    public static void set(String value) {
        marker.set(value);
    }

    public static void clear() {
        marker.remove();
    }
}
