package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The log of the edit actions done on shapes with the mouse: which shape, which action, in which view, from where to
 * where on the screen. It keeps the latest {@link #CAPACITY} entries.
 */
public final class EditActions {

    public static final int CAPACITY = 200;

    /** One edit: the shape, the action, the view and the screen points where the drag started and ended. */
    public static final class Entry {
        public final long shapeId;
        public final String shapeName;
        public final String action;
        public final String view;
        public final int startX;
        public final int startY;
        public final int endX;
        public final int endY;
        public final long time;

        Entry(long shapeId, String shapeName, String action, String view, int startX, int startY, int endX, int endY) {
            this.shapeId = shapeId;
            this.shapeName = shapeName;
            this.action = action;
            this.view = view;
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return action + " " + shapeName + " (" + shapeId + ") in " + view + ": (" + startX + ", " + startY
                    + ") -> (" + endX + ", " + endY + ")";
        }
    }

    private static final Deque<Entry> entries = new ArrayDeque<>();

    private EditActions() {
    }

    /** Logs the action done on the shape by a drag from (startX, startY) to (x, y) in the canvas. */
    public static void record(DocumentSession shape, String action, SceneCanvas canvas, int startX, int startY,
            int x, int y) {
        Entry entry = new Entry(shape.getId(), shape.getName(), action, canvas == null ? "" : canvas.getViewName(),
                startX, startY, x, y);
        synchronized (entries) {
            entries.addLast(entry);
            while (entries.size() > CAPACITY) {
                entries.removeFirst();
            }
        }
        Log.logger.debug(entry.toString());
    }

    /** The logged actions, oldest first. */
    public static List<Entry> getEntries() {
        synchronized (entries) {
            return new ArrayList<>(entries);
        }
    }
}
