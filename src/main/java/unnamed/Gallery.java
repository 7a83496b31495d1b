package unnamed;

/** The image gallery: size in pixels of its thumbnails. */
public class Gallery {
    public static int thumbSize = 128;
}
