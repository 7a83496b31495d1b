package unnamed;

/** How the camera moves when it focuses on a node: look at it, or stay put. */
public enum CameraMode {
    LOOKAT,
    NOP
}
