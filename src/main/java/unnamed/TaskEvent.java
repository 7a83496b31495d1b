package unnamed;

import java.util.EventObject;

/** A change of a task's state; its properties carry the task and the details of the change. */
class TaskEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    private final PropertyMap properties;

    TaskEvent(Object source, PropertyMap properties) {
        super(source);
        this.properties = properties;
    }

    PropertyMap getProperties() {
        return properties;
    }
}
