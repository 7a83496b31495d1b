package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import geometry.Matrix42;

/**
 * A household: a named, placed group of the model (a sequence of keyframes with a transform and a path
 * mode), holding accounts and a current selection.
 */
public class Household extends Item {
    private String description = "";
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    private int mode;
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    private Matrix42 transform;
    public Matrix42 getTransform() { return transform; }
    public void setTransform(Matrix42 transform) { this.transform = transform; }
    private PathMode pathMode;
    public PathMode getPathMode() { return pathMode; }
    public void setPathMode(PathMode pathMode) { this.pathMode = pathMode; }
    private Object selection;
    public Object getSelection() { return selection; }
    public void setSelection(Object selection) { this.selection = selection; }
    private Object target;
    public Object getTarget() { return target; }
    public void setTarget(Object target) { this.target = target; }
    private Calendar calendar = Calendar.getInstance();
    public Calendar getCalendar() { return calendar; }
    private final List<KeyframeBase> keyframes = new ArrayList<>();
    private final List<MoneyRecord> accounts = new ArrayList<>();
    private final List<JournalEntry> savedEntries = new ArrayList<>();

    public Household() {
    }

    public Household(long id, String name, String description, int mode, Matrix42 transform) {
        setId(id);
        setName(name);
        this.description = description;
        this.mode = mode;
        this.transform = transform;
    }

    public List<KeyframeBase> getKeyframes() { return keyframes; }

    public void addKeyframes(List<? extends KeyframeBase> values) {
        keyframes.addAll(values);
    }

    public List<MoneyRecord> getAccounts() { return accounts; }

    public int getSelectionCount() { return selection == null ? 0 : 1; }

    /** Keeps the edited entry as the household's current one. */
    public void saveEntry(JournalEntry entry) {
        savedEntries.remove(entry);
        savedEntries.add(entry);
        selection = entry;
        setDirty(true);
    }

    /** Moves the household under another target (null: to the top level); {@code notify}: marks it changed. */
    public void moveTo(Object newTarget, boolean notify) {
        if (isLocked()) {
            return;
        }
        this.target = newTarget;
        if (notify) {
            setDirty(true);
            rebuild();
        }
    }
}
