package unnamed;

/** Builds and shows the docking window of a loaded map on the event thread. */
class WindowOpenTask implements Runnable {
    final MapEditor editor;

    WindowOpenTask(MapEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        DockLayoutApp.buildWindow(editor);
    }
}
