package unnamed;

import java.util.List;

/** The content of a model node: its child nodes and the entities filed in it. */
public class AppContentList {
    private final JointObject owner;

    public AppContentList(JointObject owner) {
        this.owner = owner;
    }

    /** The node the content belongs to. */
    public JointObject getOwner() {
        return owner;
    }

    public List<JointObject> getNodes() {
        return owner.getNodes();
    }

    public List<Entity> getEntities() {
        return owner.getEntities();
    }

    public int size() {
        return owner.getNodes().size() + owner.getEntities().size();
    }
}
