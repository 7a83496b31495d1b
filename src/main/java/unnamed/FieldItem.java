package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A row of a property editor: a label and the parts (attribute, action, target, layout...) that make its field. */
public class FieldItem extends Item implements ToolbarItem {
    private final Messages label;
    private final List<Object> parts;

    public FieldItem(Messages label, Object... parts) {
        this.label = label;
        this.parts = new ArrayList<>(Arrays.asList(parts));
        setName(label == null ? "" : String.valueOf(label), false);
    }

    public Messages getLabel() {
        return label;
    }

    public List<Object> getParts() {
        return parts;
    }

    /** The first part of the given kind, or null. */
    public <T> T getPart(Class<T> kind) {
        for (Object p : parts) {
            if (kind.isInstance(p)) {
                return kind.cast(p);
            }
        }
        return null;
    }
}
