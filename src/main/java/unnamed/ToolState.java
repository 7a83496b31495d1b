package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of the manipulator in use (the tool and the values it holds while it drags); {@link #reset()} releases
 * it once its work is applied or dropped.
 */
public final class ToolState {

    private static final ToolState INSTANCE = new ToolState();

    private final Map<String, Object> values = new HashMap<>();

    private ToolState() {
    }

    public static ToolState getInstance() {
        return INSTANCE;
    }

    /** Forgets the tool's values. */
    public synchronized void reset() {
        values.clear();
    }
}
