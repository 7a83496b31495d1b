package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The timer settings and statistics of the main window: the update interval (a value in a time
 * unit), the objects whose timings are tracked, the selected households and the time range shown.
 * Its settings window ({@link TimerFrame}) is created when first asked for.
 */
public class TimerModel {

    private final Map<String, String> labels;
    private final Map<String, String> icons;
    private final List<Object> tracked = new ArrayList<>();
    private final Set<Object> households = new LinkedHashSet<>();
    private Object selected;
    private Object start;
    private Object end;
    private Object step;
    private int value;
    private MillisTimeUnit unit = MillisTimeUnit.MILLISECONDS;
    private TimerFrame frame;
    private boolean dirty;

    public TimerModel(long frameRate, Map<String, String> labels, Map<String, String> icons) {
        this.labels = labels;
        this.icons = icons;
        this.value = (int) frameRate;
    }

    /** Adds objects whose timings are shown (nulls are skipped); a tracked clock ticks at this model's interval. */
    public void track(Object... sources) {
        Arrays.stream(sources).filter(s -> s != null && !tracked.contains(s)).forEach(tracked::add);
        Arrays.stream(sources).filter(s -> s instanceof HouseholdController.Clock).forEach(s -> ((HouseholdController.Clock) s).setModel(this));
    }

    /** The update interval in milliseconds (the value in its unit). */
    public long getInterval() {
        return (long) MillisTimeUnit.toMillis(value, unit);
    }

    /** The settings window, created on first use. */
    public TimerFrame getFrame() {
        if (frame == null) {
            frame = new TimerFrame(this, "", labels, icons);
        }
        return frame;
    }

    /** Hides the settings window. */
    public void closeFrame() {
        if (frame != null) {
            frame.setVisible(false);
        }
    }

    /** Makes {@code household} the selected one. */
    public void select(Object household) {
        selected = household;
        if (household != null) {
            households.add(household);
        }
    }

    public Object getSelected() {
        return selected;
    }

    /** Shows (or hides) {@code household} over the range start..end by step. */
    public void apply(Object household, boolean shown, Object start, Object end, Object step) {
        if (shown) {
            households.add(household);
        } else {
            households.remove(household);
        }
        setView(start, end, step);
    }

    /** Stops showing {@code household}. */
    public void remove(Object household) {
        households.remove(household);
        if (household != null && household.equals(selected)) {
            selected = null;
        }
        dirty = true;
    }

    /** The time range shown. */
    public void setView(Object start, Object end, Object step) {
        this.start = start;
        this.end = end;
        this.step = step;
        dirty = true;
    }

    public Object getStart() {
        return start;
    }

    public Object getEnd() {
        return end;
    }

    public Object getStep() {
        return step;
    }

    /** Brings the settings window up to date after changes. */
    public void rebuild() {
        if (dirty && frame != null) {
            frame.revalidate();
            frame.repaint();
        }
        dirty = false;
    }

    /** True while households are shown. */
    public boolean isActive() {
        return !households.isEmpty();
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setUnit(MillisTimeUnit unit) {
        this.unit = unit;
    }

    public MillisTimeUnit getUnit() {
        return unit;
    }
}
