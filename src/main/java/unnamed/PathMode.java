package unnamed;

/**
 * How a sequence's path is followed: shot by shot (each keyframe a fixed shot) or as one camera move.
 */
public enum PathMode {
    Sequenceur_Plan,
    Sequenceur_Camera
}
