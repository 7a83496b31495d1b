package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The colour adjustment shown by the colour-scheme panel: size, strength, level, colour and whether it is
 * on, kept in a property store; listeners hear about changes sent to the model.
 */
public class AdjustmentModel extends Controller {

    /** The panel shown in the hover view: the last one updated is repainted. */
    public static final class HoverView {
        private Component current;

        public void update(Component panel) {
            current = panel;
            if (panel != null) panel.repaint();
        }

        public Component getCurrent() { return current; }
    }

    private static AdjustmentModel instance;

    private final PropertyMap store = new PropertyMap();
    private final HoverView hoverView = new HoverView();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private int size = 10;
    private float strength = 1f;
    private Color color = Color.RED;
    private boolean enabled = true;

    public AdjustmentModel() {
        store.put("level", Double.valueOf(0.0));
    }

    public static synchronized AdjustmentModel getInstance() {
        if (instance == null) instance = new AdjustmentModel();
        return instance;
    }

    public HoverView getHoverView() { return hoverView; }

    public PropertyMap getStore() { return store; }

    public void addChangeListener(Runnable l) { listeners.add(l); }

    private void changed(boolean notify) {
        if (notify) for (Runnable l : listeners) l.run();
    }

    public int getSize() { return size; }

    public void setSize(double size, boolean notify) { this.size = (int) Math.round(size); changed(notify); }

    public float getStrength() { return strength; }

    public void setStrength(float strength, boolean notify) { this.strength = Math.max(0f, Math.min(1f, strength)); changed(notify); }

    public double getLevel() { return (Double) store.get("level"); }

    public void setLevel(double level, boolean notify) { store.put("level", Double.valueOf(level)); changed(notify); }

    public Color getColor() { return color; }

    public void setColor(Color color, boolean notify) { this.color = color; changed(notify); }

    public boolean isEnabled() { return enabled; }

    public void setEnabledFlag(int flag, boolean notify) { this.enabled = flag != 0; changed(notify); }
}
