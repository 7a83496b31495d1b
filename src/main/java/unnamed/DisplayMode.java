package unnamed;

/**
 * How an item is drawn in a view: mode 0 normal, 1 hover preview, 2 active editing (the view shows the item's
 * live placement rather than its fitted one), 3 as an entry of a list (a notification or task list shows its
 * entries collapsed to a line in this mode).
 */
public enum DisplayMode {

    NORMAL(0), HOVER(1), EDIT(2), LIST(3);

    public static final int NORMAL_MODE = 0;
    public static final int HOVER_MODE = 1;
    public static final int EDIT_MODE = 2;

    public final int mode;

    DisplayMode(int mode) {
        this.mode = mode;
    }

    /** The display mode a view asks for through its options ("edit", "hover"). */
    public static DisplayMode of(ItemQuery view) {
        return view == null ? NORMAL
                : view.hasOption("edit") ? EDIT
                : view.hasOption("hover") ? HOVER : NORMAL;
    }

    public boolean isActive() {
        return mode == EDIT_MODE;
    }

    /** The placement to draw the element at in this mode: its live placement while edited. */
    public Item placementFor(ElementInfo element) {
        return element.getPlacement();
    }
}
