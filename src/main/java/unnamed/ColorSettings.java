package unnamed;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

/** Display settings of the current view: channel selection, edit mode, outline visibility, selection. */
public class ColorSettings {

    /** Active constraints on dragging. */
    public static class Constraints {
        public boolean active;
    }

    /** Snapping of dragged points. */
    public static class SnapOptions {
        public boolean enabled;
    }

    /** The view area the settings are shown in. */
    public static class Display {
        public void refresh(Component component) {
            component.revalidate();
            component.repaint();
        }
    }

    private static final ColorSettings INSTANCE = new ColorSettings();

    public EditMode inputMode = EditMode.DEFAULT;
    public ColorMode mode = ColorMode.DEFAULT;
    public boolean hideOutlines;
    public Constraints constraints;
    public SnapOptions snapOptions;

    private boolean disabled;
    private boolean redSelected = true;
    private boolean greenSelected = true;
    private boolean blueSelected = true;
    private ViewContext selection;
    private AttributeMap settings;
    private final Display display = new Display();
    private final Map<String, Object> values = new HashMap<>();

    public static ColorSettings getInstance() {
        return INSTANCE;
    }

    public static ColorSettings getCurrent() {
        return INSTANCE;
    }

    public static ColorSettings current() {
        return INSTANCE;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isRedSelected() {
        return redSelected;
    }

    public void setRedSelected(boolean v) {
        redSelected = v;
    }

    public boolean isGreenSelected() {
        return greenSelected;
    }

    public void setGreenSelected(boolean v) {
        greenSelected = v;
    }

    public boolean isBlueSelected() {
        return blueSelected;
    }

    public void setBlueSelected(boolean v) {
        blueSelected = v;
    }

    /** The view the settings apply to: the one set, else the view of the current main window (null: none). */
    public ViewContext getSelection() {
        if (selection == null && Controller.getInstance() != null) {
            return Controller.getInstance().getViewContext();
        }
        return selection;
    }

    public void setSelection(ViewContext selection) {
        this.selection = selection;
    }

    public AttributeMap getSettings() {
        return settings;
    }

    public void setSettings(AttributeMap settings) {
        this.settings = settings;
    }

    public Display getDisplay() {
        return display;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
