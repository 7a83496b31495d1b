package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ObservableNodeTest {

    /** A plain node of the scene tree. */
    static class Node extends ObservableNode {
        @Override
        public String getLabel() {
            return "node";
        }

        @Override
        public Object getProperty(PropertyName name) {
            return null;
        }

        @Override
        public Object resolve(String name) {
            return null;
        }

        @Override
        public void setTree(TreeNode tree) {
        }

        @Override
        public void setParent(SpatialTreeNode parent) {
        }

        @Override
        public void setDepth(byte depth) {
        }

        @Override
        public void refresh() {
        }
    }

    @Test
    void nodeDetachesOnlyFromItsOwnParent() {
        Node node = new Node();
        List<ObservableNode> detached = new ArrayList<>();
        ParentNode parent = detached::add;
        ParentNode other = detached::add;

        assertTrue(node.setParent(parent));
        assertSame(parent, node.getParent());

        assertFalse(node.detachParent(other));
        assertSame(parent, node.getParent());

        assertTrue(node.detachParent(parent));
        assertNull(node.getParent());
        assertEquals(List.of(node), detached);
    }

    @Test
    void nodeWithoutParentCannotBeDetached() {
        Node node = new Node();
        assertTrue(node.setParent((ParentNode) null));
        assertFalse(node.detachParent(child -> { }));
    }
}
