package unnamed;

/** How projected images are rendered. */
public enum RenderMode {
    LEGACY,
    ORIG,
    EYE_BASED,
    PROJECT_BB_BERNARD
}
