package unnamed;

/** What happened in an image viewer ({@link ImageViewer}), sent to its {@link ViewerListener}s. */
public class ViewerUpdate {

    /** The kinds of change. */
    public enum Type {
        /** An image was loaded and is shown. */
        EVT_TYPE_IMAGE_OK,
        /** Showing ended: the viewer was cleared or the image could not be read. */
        EVT_TYPE_FINISHED,
        /** The back or forward history changed. */
        EVT_TYPE_HISTORY_CHANGE
    }

    private final ImageViewer source;
    private final Type type;

    public ViewerUpdate(ImageViewer source, Type type) {
        this.source = source;
        this.type = type;
    }

    public ImageViewer getSource() {
        return source;
    }

    public Type getType() {
        return type;
    }
}
