package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named bundle of items shown together (a group of images); its name heads the titles of its members.
 */
public class Bindle {

    private final String name;
    private final List<Object> members = new ArrayList<>();

    public Bindle(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    /** Adds the item to the bundle (and records the bundle as its parent). */
    public void add(Object item) {
        if (!members.contains(item)) {
            members.add(item);
            ServiceContext.setParent(item, this);
        }
    }

    public List<Object> getMembers() {
        return Collections.unmodifiableList(members);
    }

    @Override
    public String toString() {
        return name;
    }
}
