package unnamed;

import java.util.ArrayList;

/** The main window's map view: the boards of the project. */
public class MapViewPanel extends DataViewPanel {

    private static final long serialVersionUID = 1L;

    public MapViewPanel(MapViewSource source, ColumnTreeModel model, String[] names, PropertyMap settings, boolean active,
            int limit, PropertyMap thousandSeparators, PropertyMap significantFigures, ArrayList<?> queries,
            PropertyMap sources) {
        super(source, model, names, settings, active, limit, thousandSeparators, significantFigures, queries,
                sources);
    }

    /** Brings the map to the front and shows it. */
    public void show(MainWindow window) {
        setVisible(true);
        showIn(window);
    }

    /** Hides the map's rows (the tab stays). */
    public void hide(MainWindow window) {
        setVisible(false);
        window.getTabs().repaint();
    }

    /** Shows the map again with nothing selected, collapsed and scrolled to the top. */
    public void reset(MainWindow window) {
        setVisible(true);
        getSelectionModel().clearSelection();
        reload();
        collapseAll();
        scrollRectToVisible(getCellRect(0, 0, true));
    }

    /** Brings the map to the front with the board selected. */
    public void focus(MainWindow window, Board board) {
        show(window);
        selectItem(board);
    }

    /** Selects the board in the map (the tab shown stays). */
    public void select(MainWindow window, Board board) {
        selectItem(board);
    }

    /** Links a board shared from another project to the controller and shows it in the map. */
    public void attach(HouseholdController controller, BoardItem board) {
        controller.linkModel(board);
        if (findNode(board) == null) {
            getSource().add(board);
        }
    }
}
