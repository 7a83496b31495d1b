package unnamed;

/**
 * A side the camera looks at the scene from, in display axes (x right, y up, z towards the viewer): where the eye
 * stands (a unit vector from the centre) and which way is up.
 */
public enum FaceDirection {
    FRONT(0, 0, 1, 0, 1, 0),
    RIGHT(1, 0, 0, 0, 1, 0),
    UP(0, 1, 0, 0, 0, -1);

    final double eyeX, eyeY, eyeZ;
    final double upX, upY, upZ;

    FaceDirection(double eyeX, double eyeY, double eyeZ, double upX, double upY, double upZ) {
        this.eyeX = eyeX;
        this.eyeY = eyeY;
        this.eyeZ = eyeZ;
        this.upX = upX;
        this.upY = upY;
        this.upZ = upZ;
    }
}
