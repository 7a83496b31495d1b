package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

/**
 * Holds the editing mode of a document view (mode, sub-mode, view mode, the options of the tool bars and the
 * selected element) and tells its listeners when it changes. It is also the panel of the view.
 */
public class ModeController extends JPanel implements ProjectListener {
    private static final long serialVersionUID = 1L;

    private final Object owner;
    private final Object project;
    private final boolean editable;
    private final List<Object> listeners = new ArrayList<>();
    private int mode = 1;
    private int subMode = 1;
    private int viewMode = 2;
    private int primaryOption = 1;
    private int secondaryOption = 1;
    private boolean fourthOptionSelected;
    private boolean optionDSelected;
    private ElementInfo selection;
    private DocumentSession session;
    private ModelData modelData;
    private final ViewCamera camera = new ViewCamera(this);

    public ModeController() {
        this(null, null, true);
    }

    public ModeController(Object owner, Object project, boolean editable) {
        super(new BorderLayout());
        this.owner = owner;
        this.project = project;
        this.editable = editable;
    }

    /** Adds a listener: a {@link ModelListener} is told of changes, a component is repainted. */
    public void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that the mode or selection changed. */
    public void refresh() {
        ModelEvent event = new ModelEvent(this, ModelEvent.Type.STRUCTURE_MODIFIED);
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof ModelListener) {
                ((ModelListener) listener).modelChanged(event);
            } else if (listener instanceof Component) {
                ((Component) listener).repaint();
            }
        }
        repaint();
    }

    /**
     * Asks the listeners to run a tool-bar command on the selection: each {@link java.awt.event.ActionListener}
     * gets an event from the selected element (the controller when none) with the command "command" + number.
     */
    public void runCommand(int command) {
        Object source = selection != null ? selection : this;
        java.awt.event.ActionEvent event = new java.awt.event.ActionEvent(source,
                java.awt.event.ActionEvent.ACTION_PERFORMED, "command" + command);
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof java.awt.event.ActionListener) {
                ((java.awt.event.ActionListener) listener).actionPerformed(event);
            }
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSubMode() {
        return subMode;
    }

    public int getViewMode() {
        return viewMode;
    }

    /** Sets mode, sub-mode and view mode at once and tells the listeners. */
    public void setModes(int mode, int subMode, int viewMode) {
        this.mode = mode;
        this.subMode = subMode;
        this.viewMode = viewMode;
        refresh();
    }

    public int getPrimaryOption() {
        return primaryOption;
    }

    public void setPrimaryOption(int primaryOption) {
        this.primaryOption = primaryOption;
    }

    public int getSecondaryOption() {
        return secondaryOption;
    }

    public void setSecondaryOption(int secondaryOption) {
        this.secondaryOption = secondaryOption;
    }

    public boolean isFourthOptionSelected() {
        return fourthOptionSelected;
    }

    public void setFourthOptionSelected(boolean selected) {
        this.fourthOptionSelected = selected;
    }

    public boolean isOptionDSelected() {
        return optionDSelected;
    }

    public ElementInfo getSelection() {
        return selection;
    }

    public ElementInfo getCurrentElement() {
        return selection;
    }

    public void setSelection(ElementInfo selection) {
        this.selection = selection;
        refresh();
    }

    /** Selects the first of the given elements (none when empty) in the given model. */
    public void updateSelection(Collection<? extends ElementInfo> elements, ModelData data, boolean notify) {
        this.modelData = data;
        this.selection = elements == null || elements.isEmpty() ? null : elements.iterator().next();
        if (notify) {
            refresh();
        } else {
            repaint();
        }
    }

    public ModelData getModelData() {
        return modelData;
    }

    public DocumentSession getSession() {
        return session;
    }

    public void setSession(DocumentSession session) {
        this.session = session;
    }

    /** Shows or hides the view with its window; it takes input only when shown and editable. */
    public void setVisibleState(boolean visible) {
        setVisible(visible);
        setEnabled(editable && visible);
    }

    /** The camera of the view. */
    public ViewCamera getCamera() {
        return camera;
    }

    /** The project changed: the listeners hear of it. */
    @Override
    public void projectChanged(Object changed) {
        refresh();
    }

    public Object getOwner() {
        return owner;
    }

    public Object getProject() {
        return project;
    }
}
