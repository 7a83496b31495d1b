package app.fisheye;

import geometry.Matrix4;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

/**
 * An estimated camera pose: a 4x4 transform, the index of the frame it was found in, its score (share of
 * feature matches that fit it) and the number of those matches.
 */
public class PoseTransform {

    private final Matrix4 matrix;
    private int index = -1;
    private double score;
    private int inliers;

    public PoseTransform(Matrix4 matrix) {
        this.matrix = matrix;
    }

    /** A pose that could not be estimated. */
    static PoseTransform none() {
        return new PoseTransform(null);
    }

    /** The transform that takes pose {@code from} to pose {@code to}: inverse(from) * to. */
    public static Matrix4 relative(Matrix4 from, Matrix4 to) {
        Matrix4 result = new Matrix4(from);
        result.invert();
        result.mul(to);
        return result;
    }

    public Matrix4 getMatrix() {
        return matrix;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getInliers() {
        return inliers;
    }

    public void setInliers(int inliers) {
        this.inliers = inliers;
    }

    /**
     * True when a pose was found from at least {@code minInliers} matches, and, for {@code frameIndex} 0 or more,
     * in that frame.
     */
    public boolean isValid(int minInliers, int frameIndex) {
        return matrix != null && inliers >= minInliers && (frameIndex < 0 || frameIndex == index);
    }

    /** The translation and the rotation angle (degrees) of the pose. */
    public String describe() {
        if (matrix == null) {
            return "no pose";
        }
        Vector3d t = new Vector3d();
        matrix.get(t);
        Matrix3d r = new Matrix3d();
        matrix.getRotationScale(r);
        double angle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, (r.m00 + r.m11 + r.m22 - 1) / 2))));
        return String.format("t=(%.4f, %.4f, %.4f) angle=%.2f score=%.3f frame=%d", t.x, t.y, t.z, angle, score, index);
    }
}
