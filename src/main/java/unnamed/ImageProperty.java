package unnamed;

/** The properties of an image catalog node that observers can follow: the path of its image. */
public enum ImageProperty {
    IMAGE_PATH
}
