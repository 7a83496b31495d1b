package unnamed;

import geometry.Matrix4;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Vector3d;

/** Builds the transforms of the transform sliders. */
final class TransformMath {
    private TransformMath() {
    }

    /**
     * The transform that scales by (sx, sy, sz) and turns by {@code rotation} degrees about the z axis, both about
     * the origin (ox, oy, oz), then moves by the pivot offset (px, py, pz) and the translation (tx, ty, tz):
     * T(t + p) * T(o) * Rz * S * T(-o).
     */
    static Matrix4 compose(double px, double py, double pz, double rotation, double ox, double oy, double oz,
            double tx, double ty, double tz, double sx, double sy, double sz) {
        Matrix4 toOrigin = Defaults.identity();
        toOrigin.setTranslation(new Vector3d(-ox, -oy, -oz));

        Matrix4 scale = Defaults.identity();
        scale.m00 = sx;
        scale.m11 = sy;
        scale.m22 = sz;

        Matrix4 turn = Defaults.identity();
        turn.set(new AxisAngle4d(0, 0, 1, Math.toRadians(rotation)));

        Matrix4 result = Defaults.identity();
        result.setTranslation(new Vector3d(tx + px + ox, ty + py + oy, tz + pz + oz));
        result.mul(turn);
        result.mul(scale);
        result.mul(toOrigin);
        return result;
    }
}
