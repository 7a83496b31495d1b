package unnamed;

/**
 * An edit made with the mouse in the view: the named values it carries (e.g. the positions before the edit and the
 * index of the moved vertex), the handle that was dragged and the element edited.
 */
public class EditEvent {
    private final PropertyMap values = new PropertyMap();
    private final ColorModel handle;
    private final Object target;

    public EditEvent(Object target, ColorModel handle) {
        this.target = target;
        this.handle = handle;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public int getInt(String key, int fallback) {
        return values.getInt(key, fallback);
    }

    /** The dragged handle (null: the whole element was moved). */
    public ColorModel getHandle() {
        return handle;
    }

    public Object getTarget() {
        return target;
    }
}
