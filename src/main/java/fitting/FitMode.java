package fitting;

/** How a shape is fitted to an image: the standard fit moves every side of the shape to the edge found for it. */
public enum FitMode {
    STANDARD
}
