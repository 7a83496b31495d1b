package app.fisheye;

import geometry.Matrix4;

/** A reference camera pose read from a pose file: its frame and video index, rotation (row-major 3x3) and translation. */
public class CameraPose {

    private final int frameIndex;
    private final int videoIndex;
    private final double[] rotation;
    private final double[] translation;

    public CameraPose(int frameIndex, int videoIndex, double[] rotation, double[] translation) {
        if (rotation.length != 9 || translation.length != 3) {
            throw new IllegalArgumentException("A pose needs 9 rotation and 3 translation values");
        }
        this.frameIndex = frameIndex;
        this.videoIndex = videoIndex;
        this.rotation = rotation.clone();
        this.translation = translation.clone();
    }

    /** The pose as a 4x4 transform [R | t]. */
    public Matrix4 toMatrix() {
        double[] m = {
            rotation[0], rotation[1], rotation[2], translation[0],
            rotation[3], rotation[4], rotation[5], translation[1],
            rotation[6], rotation[7], rotation[8], translation[2],
            0, 0, 0, 1 };
        return new Matrix4(m);
    }
}
