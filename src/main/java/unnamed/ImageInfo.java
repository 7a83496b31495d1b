package unnamed;

/** The size of an element's image in model units (the width the image's pixels span). */
public class ImageInfo {
    /** Width in model units. */
    public final double width;
    /** Height in model units. */
    public final double height;
    /** The physical width (model units) the image's pixel width spans: the same as {@link #width}. */
    public final double physicalWidth;

    public ImageInfo(double width, double height) {
        this.width = width;
        this.height = height;
        this.physicalWidth = width;
    }
}
