package unnamed;

import java.util.Locale;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Writes vectors as text ("x y z", six decimals, '.' as decimal mark) for the site files, and
 * keeps the root catalogue of the level whose vectors it writes.
 */
public class VectorFormatter {

    private ImageCatalog rootNode;

    public VectorFormatter() {
    }

    public VectorFormatter(ImageCatalog rootNode) {
        this.rootNode = rootNode;
    }

    /** "x y z" of a vector. */
    public static String format(Tuple3f v) {
        return v == null ? "" : String.format(Locale.ROOT, "%.6f %.6f %.6f", v.x, v.y, v.z);
    }

    /** "x y z" of a vector. */
    public static String format(Tuple3d v) {
        return v == null ? "" : String.format(Locale.ROOT, "%.6f %.6f %.6f", v.x, v.y, v.z);
    }

    /** Reads "x y z" (spaces or commas between); null when the text does not hold three numbers. */
    public static double[] parse(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("[\\s,]+");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]) };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public ImageCatalog getRootNode() {
        return rootNode;
    }
}
