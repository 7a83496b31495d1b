package unnamed;

/** Opens the list editor from its {@code main}, as the record windows are opened (see {@link MainLauncher}). */
class LaunchTask extends MainLauncher {

    LaunchTask() {
        super(ListEditorPanel.class);
    }
}
