package unnamed;

import java.util.EventObject;

/** A file created, opened or closed, told to the {@link EventObserver}s with named values (the project config...). */
public class FileEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final PropertyMap properties;

    public FileEvent(Object source, PropertyMap properties) {
        super(source);
        this.properties = properties == null ? new PropertyMap() : properties;
    }

    public PropertyMap getProperties() {
        return properties;
    }
}
