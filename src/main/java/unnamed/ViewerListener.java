package unnamed;

/** Hears what happens in an image viewer ({@link ImageViewer}): an image shown, a load finished, the history changed. */
public interface ViewerListener {

    void viewerUpdated(ViewerUpdate update);
}
