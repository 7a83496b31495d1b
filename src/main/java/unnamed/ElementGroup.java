package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JFrame;

/**
 * One tab of the element browser: the elements of the model that pass the tab's filter, shown in a result
 * table under a root node; it knows the project it reads and the frame that shows it.
 */
public class ElementGroup implements ElementObserver {

    private final MainViewer source;
    private final JFrame controller;
    private final Predicate<ElementInfo> filter;
    private final List<ElementInfo> elements = new ArrayList<>();
    private final RootNode root;
    private Model model;
    private ResultTable table;
    private ElementInfo selected;

    public ElementGroup(MainViewer source, JFrame controller, Predicate<ElementInfo> filter) {
        this.source = source;
        this.controller = controller;
        this.filter = filter;
        this.root = new RootNode(this);
    }

    public MainViewer getSource() {
        return source;
    }

    public JFrame getController() {
        return controller;
    }

    public RootNode getRoot() {
        return root;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public ResultTable getTable() {
        return table;
    }

    public void setTable(ResultTable table) {
        this.table = table;
    }

    /** Takes the element into the group if it passes the filter; true when it was added. */
    public boolean offer(ElementInfo element) {
        if (filter != null && !filter.test(element)) return false;
        if (!elements.contains(element)) elements.add(element);
        return true;
    }

    /** An element came into the model: the group takes it if it passes the filter. */
    @Override
    public void elementAdded(ElementInfo element) {
        offer(element);
    }

    @Override
    public void elementRemoved(ElementInfo element) {
        remove(element);
    }

    public void remove(ElementInfo element) {
        elements.remove(element);
        if (selected == element) selected = null;
    }

    public List<ElementInfo> getElements() {
        return elements;
    }

    public void forEach(Consumer<ElementInfo> action) {
        new ArrayList<>(elements).forEach(action);
    }

    public void select(ElementInfo element) {
        this.selected = element;
    }

    public ElementInfo getSelected() {
        return selected;
    }
}
