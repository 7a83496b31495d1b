package unnamed;

/** Hears what happens in an image viewer ({@link Appearance2}): an image shown, a load finished, the history changed. */
public interface ViewerListener {

    void viewerUpdated(ViewerUpdate update);
}
