package unnamed;

/** Builds the docking layout of the book window for a loaded book, on the event thread. */
class ApplyLayoutTask implements Runnable {
    final DockWindow window;
    final BookLoader book;

    ApplyLayoutTask(DockWindow window, BookLoader book) {
        this.window = window;
        this.book = book;
    }

    @Override
    public void run() {
        window.buildWindow(book);
    }
}
