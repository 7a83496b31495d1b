package unnamed;

import java.util.EventListener;

/** Listener of a keyframe sequence editor. */
public interface SequenceListener extends EventListener {

    void propertyAdded(PropertyEvent event);

    void propertyRemoved(PropertyEvent event);

    void propertyReset(PropertyEvent event);

    void propertyLocked(PropertyEvent event);

    void propertyUnlocked(PropertyEvent event);

    void offsetChanged(PropertyEvent event);

    /** A value of the sequence changed or was selected: by default handled as an offset change. */
    default void propertyChanged(PropertyEvent event) {
        offsetChanged(event);
    }
}
