package unnamed;

import java.util.List;

/** Entries that context menus share for an element of the model. */
public final class Menus {

    private Menus() {
    }

    /**
     * Adds one entry for each child of {@code element} that opens the child in the element's window; with
     * {@code deep} the children of the children follow, each after its parent.
     */
    public static void addItems(ElementInfo element, boolean deep, List<MenuEntry> entries) {
        if (element == null || element.getChildren() == null) {
            return;
        }
        AppWindow host = element.getAppWindow();
        for (ElementInfo child : element.getChildren()) {
            Runnable open = () -> host.openNode(child, null, false, GameSettings.debugOverlay);
            MenuAction entry = new MenuAction(new Messages(child.getDescription()), null, open);
            entry.setEnabled(host != null);
            entries.add(entry);
            if (deep) {
                addItems(child, true, entries);
            }
        }
    }
}
