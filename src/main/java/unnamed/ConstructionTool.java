package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A tool that builds new objects from objects the user picks, one for each of its parameters ({@link #getParams()}),
 * in order; {@link #createObjects()} builds them once all are picked. New objects go to the default layer.
 */
public abstract class ConstructionTool {

    private static volatile String defaultLayer;

    /** The objects picked so far, one per parameter. */
    protected final List<SelectedItem> selected;
    /** The variant of the tool (e.g. for lines or for polylines). */
    protected int selectionMode;
    /** The objects that may be picked; empty for any object of the right kind. */
    protected final List<Candidate> usable;

    protected ConstructionTool(List<SelectedItem> picked, int mode) {
        this.selected = picked != null ? picked : new ArrayList<>();
        this.selectionMode = mode;
        this.usable = new ArrayList<>();
    }

    /** A tool started from its button, put at {@code index} of the toolbar; the button starts a new pick. */
    protected ConstructionTool(JToolBar toolbar, int index) {
        this(new ArrayList<>(), 0);
        JButton button = new JButton();
        button.setToolTipText(getTooltip());
        button.addActionListener(e -> selected.clear());
        toolbar.add(button, Math.max(0, Math.min(index, toolbar.getComponentCount())));
    }

    protected ConstructionTool(int mode, List<Candidate> usable) {
        this.selected = new ArrayList<>();
        this.selectionMode = mode;
        this.usable = usable != null ? usable : new ArrayList<>();
    }

    public abstract List<ToolParameter> getParams();

    public abstract Localizer getHelp();

    public abstract String getTooltip();

    /** Builds the objects from the picked ones. */
    public abstract Object createObjects();

    /**
     * True when {@code target} can fill the next parameter: it is of the parameter's kind and, when candidates are
     * given, one of those not excluded.
     */
    public boolean accepts(Object target) {
        List<ToolParameter> params = getParams();
        if (target == null || selected.size() >= params.size()) {
            return false;
        }
        if (!params.get(selected.size()).getType().isInstance(target)) {
            return false;
        }
        if (usable.isEmpty()) {
            return true;
        }
        for (Candidate c : usable) {
            if (c.getShape() == target && !c.isExcluded()) {
                return true;
            }
        }
        return false;
    }

    /** The layer new objects go to; null for the layer of the picked objects. */
    public static String getDefaultLayer() {
        return defaultLayer;
    }

    public static void setDefaultLayer(String layer) {
        defaultLayer = layer;
    }
}
