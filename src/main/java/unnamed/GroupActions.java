package unnamed;

/** What the context menus of the main window do with groups and households: add them to the project or a view. */
public final class GroupActions {

    private GroupActions() {
    }

    /** Adds the group to the project's groups. */
    public static void addTo(HouseholdController controller, Group group) {
        if (controller != null && group != null) {
            controller.addGroup(group);
        }
    }

    /** Adds the household to the project. */
    public static void addTo(HouseholdController controller, Household household) {
        if (controller != null && household != null) {
            controller.addSequence(household);
        }
    }

    /** Shows the group in the window's tree view. */
    public static void addTo(MainWindow window, Group group) {
        if (window != null && group != null && window.getTreeView() != null) {
            window.getTreeView().showItem(window, group);
        }
    }

    /** Adds the group to the project's groups and to its presets, so that every plan can use it. */
    public static void addAllTo(HouseholdController controller, Group group) {
        if (controller == null || group == null) {
            return;
        }
        controller.addGroup(group);
        if (!controller.getPresets().contains(group)) {
            controller.getPresets().add(group);
        }
    }

    /** Adds the group to the window's project and shows it in the tree view. */
    public static void addAllTo(MainWindow window, Group group) {
        if (window == null) {
            return;
        }
        addAllTo(window.getController(), group);
        addTo(window, group);
    }

    /** Takes the group out of the window's project and views. */
    public static void removeFrom(MainWindow window, Group group) {
        if (window == null || group == null || window.getController() == null) {
            return;
        }
        HouseholdController controller = window.getController();
        controller.getGroups().remove(group);
        controller.getPresets().remove(group);
        for (ProjectSource source : controller.getSources()) {
            source.remove(group);
        }
    }
}
