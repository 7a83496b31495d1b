package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import javax.swing.tree.DefaultTreeSelectionModel;

import org.junit.jupiter.api.Test;

class TreeSelectionLoaderTest {

    @Test
    void loadsTheFilteredTreeInTheBackground() throws Exception {
        NodeModel root = new NodeModel("root");
        root.add(new NodeModel("keep"));
        root.add(new NodeModel("drop"));
        ParentRef model = new ParentRef(root, new String[] { "name" });
        ParserState state = new ParserState(new DefaultTreeSelectionModel());

        ResultHolder result = new TreeSelectionLoader(model, root,
                node -> !"drop".equals(((NodeModel) node).getName()), null, state, false, true).get(5, TimeUnit.SECONDS);

        assertEquals(1, result.view.getChildCount());
        assertEquals("keep", result.view.getChild(0).getName());
        assertSame(state, result.getState());
        assertTrue(result.isEnabled());
    }

    @Test
    void eachLoadGetsTheNextNumber() throws Exception {
        NodeModel root = new NodeModel("root");
        ParentRef model = new ParentRef(root, new String[] { "name" });
        ParserState state = new ParserState(new DefaultTreeSelectionModel());

        ResultHolder first = new TreeSelectionLoader(model, root, node -> true, null, state, true, false)
                .get(5, TimeUnit.SECONDS);
        ResultHolder second = new TreeSelectionLoader(model, root, node -> true, null, state, true, false)
                .get(5, TimeUnit.SECONDS);

        assertEquals(first.getIndex() + 1, second.getIndex());
    }
}
