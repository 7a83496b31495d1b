package unnamed;

import java.util.EventListener;

/** Listener of the properties of an edited item and of the item itself. */
public interface EditListener extends EventListener {

    void propertyAdded(PropertyEvent event);

    void propertyRemoved(PropertyEvent event);

    void propertyModified(PropertyEvent event);

    void propertySelected(PropertyEvent event);

    void propertiesCleared(PropertyEvent event);

    void offsetChanged(PropertyEvent event);

    void itemChanged(ItemChangeEvent event);
}
