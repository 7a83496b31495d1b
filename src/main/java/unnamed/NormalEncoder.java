package unnamed;

import org.jogamp.vecmath.Vector3f;

/** Packs normals to a fixed precision, so that normals of one face compare equal after picking. */
public final class NormalEncoder {

    private NormalEncoder() {
    }

    /**
     * The unit normal (x, y, z) with each component rounded to {@code bits} bits of fraction, normalised again.
     * A zero vector stays zero.
     */
    public static Vector3f encode(float x, float y, float z, int bits) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len == 0) {
            return new Vector3f();
        }
        double steps = (1 << Math.max(1, Math.min(bits, 23))) - 1;
        Vector3f n = new Vector3f((float) (Math.round(x / len * steps) / steps),
                (float) (Math.round(y / len * steps) / steps), (float) (Math.round(z / len * steps) / steps));
        if (n.lengthSquared() > 0) {
            n.normalize();
        }
        return n;
    }
}
