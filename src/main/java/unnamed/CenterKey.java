package unnamed;

/** Dimensions of a shape's centre in its report. */
public enum CenterKey implements Plugin {
    CENTER_X, CENTER_Y, CENTER_Z
}
