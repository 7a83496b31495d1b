package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * Describes two solids that belong together (a pair): how far apart and how turned their frames are, in the axes of
 * the output location, and how the sizes of the two compare.
 */
public final class PairDescriber {

    private PairDescriber() {
    }

    /**
     * The description of the pair: the offset between the two frames (output axes), its length, the gap between the
     * two planes along this solid's normal, the angle between the normals and between the reference frames (degrees),
     * and the differences of the sides. Null when a frame is missing.
     */
    public static PropertyMap describe(OrthonormalFrame reference, OrthonormalFrame otherReference, OrthonormalFrame frame, OrthonormalFrame otherFrame,
            double width, double height, double otherLengthA, double otherLengthB, OutputLocation projection) {
        if (frame == null || otherFrame == null) {
            return null;
        }
        PropertyMap description = new PropertyMap();
        Point32 a = frame.getOrigin();
        Point32 b = otherFrame.getOrigin();
        Vector3 offset = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
        Vector3 shown = projection != null ? projection.transform(offset, true) : offset;
        description.put(key("offsetX"), shown.x);
        description.put(key("offsetY"), shown.y);
        description.put(key("offsetZ"), shown.z);
        description.put(key("distance"), offset.length());
        description.put(key("gap"), Math.abs(frame.planeDistance(b.x, b.y, b.z)));
        description.put(key("normalAngle"), angle(frame.getNormal(), otherFrame.getNormal()));
        if (reference != null && otherReference != null) {
            description.put(key("referenceAngle"), angle(reference.getNormal(), otherReference.getNormal()));
        }
        description.put(key("widthDifference"), otherLengthA - width);
        description.put(key("heightDifference"), otherLengthB - height);
        return description;
    }

    private static String key(String name) {
        return "pair." + name;
    }

    /** The angle between two directions in degrees (0..180). */
    private static double angle(Vector3 u, Vector3 v) {
        double lengths = u.length() * v.length();
        if (lengths == 0) {
            return 0;
        }
        double cos = Math.max(-1, Math.min(1, u.dot(v) / lengths));
        return Math.toDegrees(Math.acos(cos));
    }
}
