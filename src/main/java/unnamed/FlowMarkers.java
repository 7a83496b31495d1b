package unnamed;

/**
 * Markers of the control flow that the start code may set; while none are set (null), the listener loops of the
 * dialog frames test their bounds before the first call.
 */
final class FlowMarkers {

    private static int[] markers;

    private FlowMarkers() {
    }

    static int[] getMarkers() {
        return markers;
    }

    static void setMarkers(int[] values) {
        markers = values;
    }
}
