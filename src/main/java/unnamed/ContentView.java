package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * The content of the workspace shown in a dock: the targets its filter panel attaches (each a property map), one per
 * line, in the order they came. Detaching a target takes it away; a detach without a target (the filter was
 * cleared) and clearing empty the view.
 */
public class ContentView extends JList<PropertyMap> implements TargetListener {

    private static final long serialVersionUID = 1L;

    /** The filters preselected in the filter panel of a new view: none. */
    public static final String[] DEFAULT_FILTER = new String[0];

    private final DefaultListModel<PropertyMap> targets = new DefaultListModel<>();
    private transient FilterPanel filterPanel;
    private boolean horizontalScrollEnabled;

    public ContentView() {
        setModel(targets);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    @Override
    public void onAttached(TargetHolder holder) {
        if (holder != null && holder.getTarget() != null && !targets.contains(holder.getTarget())) {
            targets.addElement(holder.getTarget());
        }
    }

    @Override
    public void onDetached(TargetHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.getTarget() == null) {
            targets.clear();
        } else {
            targets.removeElement(holder.getTarget());
        }
    }

    /** Empties the view (and resets the filter that chose its content). */
    public void clear() {
        targets.clear();
        if (filterPanel != null) {
            filterPanel.reset();
        }
    }

    public void setFilterPanel(FilterPanel filterPanel) {
        this.filterPanel = filterPanel;
    }

    /** With horizontal scrolling the lines keep their width, else they are fitted to the view. */
    public void setHorizontalScrollEnabled(boolean enabled) {
        this.horizontalScrollEnabled = enabled;
        revalidate();
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return !horizontalScrollEnabled || super.getScrollableTracksViewportWidth();
    }
}
