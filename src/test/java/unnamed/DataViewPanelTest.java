package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class DataViewPanelTest {

    @Test
    void searchAndFilterFindHouseholdsByTheNameTheTreeShows() {
        ProjectSource source = new ProjectSource("data");
        String[] names = { "name" };
        DataViewPanel view = new DataViewPanel(source, new ColumnTreeModel(source.getRoot(), names), names, null,
                false, 0, null, null, null, null);
        Household smith = new Household();
        smith.setName("Smith");
        Household jones = new Household();
        jones.setName("Jones");
        source.add(smith);
        source.add(jones);

        assertEquals(1, view.search("smi"));
        assertSame(smith, view.getSelectedItem());

        Attributes2 attributes = new Attributes2();
        attributes.put("filter", new CriterionGroup(new Criterion("name", FilterOperation.EQUALS, "jones", null)));
        view.selectionChanged(new SelectionEvent(attributes));
        assertEquals(1, view.getSelectedRowCount());
        assertSame(jones, view.getSelectedItem());
    }
}
