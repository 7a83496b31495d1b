package geometry;

/**
 * A 3D point of either precision, read coordinate by coordinate (0 = x, 1 = y, 2 = z).
 */
public interface Tuple3 {

    double coordinate(int axis);
}
