package unnamed;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/** The state of one tree walk: the nodes already walked, so that none is handed over twice. */
public class Visitor {

    private final Set<SpatialTreeNode> visited = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    /** Marks the node as walked; false when it was walked before. */
    public boolean enter(SpatialTreeNode node) {
        return visited.add(node);
    }
}
