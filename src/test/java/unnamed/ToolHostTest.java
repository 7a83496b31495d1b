package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.junit.jupiter.api.Test;

class ToolHostTest {

    /** A host that offers the translate mode only. */
    static class Host implements ToolHost {
        @Override
        public EditMode[] getImages() {
            return new EditMode[] { EditMode.TRANSLATE };
        }

        @Override
        public void attachImage(EditMode image, PropertyMap params) {
        }
    }

    /** A tool node that records the editions it handles. */
    static class RecordingNode extends ToolNode {
        final List<EditionEvent> handled = new ArrayList<>();

        RecordingNode() {
            super(null);
        }

        @Override
        protected BranchGroup createNode(AudioDevice device) {
            return null;
        }

        @Override
        protected void handleEdition(EditionEvent e) {
            handled.add(e);
        }

        @Override
        public boolean paint(Graphics2D g2d, ViewMode mode, AudioDevice device) {
            return false;
        }
    }

    @Test
    void runnableListenerHearsOnlyItsType() {
        Host host = new Host();
        int[] starts = new int[1];
        int[] all = new int[1];
        host.addRunnableListener(EditionEventType.EDITION_START, () -> starts[0]++);
        host.addRunnableListener(EditionEventType.ANYTHING, () -> all[0]++);

        host.dispatch(EditionEventType.EDITION_START);
        host.dispatch(EditionEventType.EDITION_END);

        assertEquals(1, starts[0]);
        assertEquals(2, all[0]);
    }

    @Test
    void disabledEventStopsLaterListeners() {
        Host host = new Host();
        List<String> heard = new ArrayList<>();
        host.addListener(e -> { heard.add("first"); e.disable(); });
        host.addListener(e -> heard.add("second"));

        host.dispatch(EditionEventType.EDITION);

        assertEquals(List.of("first"), heard);
    }

    @Test
    void eventCarriesHostAndState() {
        Host host = new Host();
        List<EditionEvent> heard = new ArrayList<>();
        host.addFilteredListener(EditionEventType.EDITION_START, heard::add);
        PropertyMap state = new PropertyMap();
        state.put("tool", "move");

        host.dispatchWith(EditionEventType.EDITION_START, state);

        assertEquals(1, heard.size());
        assertSame(host, heard.get(0).getHost());
        assertEquals("move", heard.get(0).getState().get("tool"));
    }

    @Test
    void toolNodeFollowsEditionsOfOfferedModesOnly() {
        Host host = new Host();
        RecordingNode node = new RecordingNode();
        host.addNode(node);

        host.fireEdition(EditMode.TRANSLATE, new PropertyMap());
        host.fireEdition(EditMode.ROTATE, new PropertyMap());

        assertEquals(1, node.handled.size());
        assertEquals(EditionEventType.EDITION, node.handled.get(0).getType());

        host.removeNode(node);
        host.fireEdition(EditMode.TRANSLATE, new PropertyMap());
        assertEquals(1, node.handled.size());
    }

    @Test
    void containsImageChecksTheOfferedModes() {
        Host host = new Host();
        assertTrue(host.containsImage(EditMode.TRANSLATE, null));
        assertEquals(false, host.containsImage(EditMode.ROTATE, null));
    }

    @Test
    void documentHostsTheModesItAllowsUntilLocked() {
        OpenDocument document = new OpenDocument(null, PlacementMode.AUTOMATIC, "doc");
        assertTrue(document.containsImage(EditMode.ROTATE, null));

        document.setLocked(true);
        assertEquals(false, document.containsImage(EditMode.TRANSLATE, null));
    }
}
