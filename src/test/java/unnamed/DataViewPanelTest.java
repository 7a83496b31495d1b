package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DataViewPanelTest {

    @Test
    void searchAndFilterFindHouseholdsByTheNameTheTreeShows() throws Exception {
        ProjectSource source = new ProjectSource("data");
        String[] names = { "name" };
        DataViewPanel view = new DataViewPanel(source, new ColumnTreeModel(source.getRoot(), names), names, null,
                false, 0, null, null, null, null);
        Household smith = new Household();
        smith.setName("Smith");
        Household jones = new Household();
        jones.setName("Jones");
        // the tree table hands its row changes on through the event queue: each step runs there, as in the window
        SwingUtilities.invokeAndWait(() -> {
            source.add(smith);
            source.add(jones);
        });
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(1, view.search("smi"));
            assertSame(smith, view.getSelectedItem());
        });
        AttributeMap attributes = new AttributeMap();
        attributes.put("filter", new CriterionGroup(new Criterion("name", FilterOperation.EQUALS, "jones", null)));
        SwingUtilities.invokeAndWait(() -> {
            view.selectionChanged(new SelectionEvent(attributes));
            assertEquals(1, view.getSelectedRowCount());
            assertSame(jones, view.getSelectedItem());
        });
    }
}
