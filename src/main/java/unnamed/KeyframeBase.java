package unnamed;

/** A key of a sequence or of a registry (a keyframe, an account): the common type of their lists. */
public interface KeyframeBase {
}
