package unnamed;

/** How the camera of a viewer shades the surfaces: eye-dome shading of the points. */
public enum ShadingMode {
    ESON
}
