package geometry;

/**
 * Something with three coordinates.
 */
public interface Coordinate {

    double getX();

    double getY();

    double getZ();
}
