package unnamed;

/** Dimensions of a shape's frame in its report: the directions of its three axes and its width, depth and height. */
public enum FrameKey implements Plugin {
    DIR_X_X, DIR_X_Y, DIR_X_Z,
    DIR_Y_X, DIR_Y_Y, DIR_Y_Z,
    DIR_Z_X, DIR_Z_Y, DIR_Z_Z,
    WIDTH, DEPTH, HEIGHT
}
