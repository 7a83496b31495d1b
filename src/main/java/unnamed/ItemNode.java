package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of an {@link ItemTreeModel}: the root (no trip) or one trip, with its child nodes. */
public class ItemNode {

    private final ItemTreeModel model;
    private Trip trip;
    private final List<ItemNode> children = new ArrayList<>();

    public ItemNode(ItemTreeModel model) {
        this.model = model;
    }

    public ItemTreeModel getModel() {
        return model;
    }

    public Trip getTrip() {
        return trip;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    public void addChild(ItemNode child) {
        children.add(child);
    }

    public List<ItemNode> getChildren() {
        return children;
    }

    /** Adds a child node for the trip. */
    public void addTrip(Trip trip) {
        ItemNode node = new ItemNode(model);
        node.setTrip(trip);
        addChild(node);
    }

    /** Removes the child nodes of the trip. */
    public void removeTrip(Trip trip) {
        children.removeIf(child -> child.trip == trip);
    }

    /** The node for a Swing tree, with its children (and theirs) when {@code deep}. */
    public DisplayNode toDisplayNode(boolean deep) {
        DisplayNode node = new DisplayNode(trip);
        if (deep) {
            for (ItemNode child : children) {
                node.add(child.toDisplayNode(true));
            }
        }
        return node;
    }
}
