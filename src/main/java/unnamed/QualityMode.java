package unnamed;

/** How a quality level draws: from the original data, or through the depth (z) buffer. */
public enum QualityMode {
    ORIG, Z
}
