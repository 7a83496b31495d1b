package unnamed;

import java.util.EventListener;

/** Told of the changes of an {@link ItemTreeModel}. */
public interface ItemTreeListener extends EventListener {

    void structureChanged(EventPayload payload);

    void modelReplaced(EventPayload payload);

    void nodeInserted(EventPayload payload);

    void nodeChanged(EventPayload payload);

    void nodeRemoved(EventPayload payload);
}
