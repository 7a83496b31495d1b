package geometry;

/**
 * A location on the map: easting (x), height or northing (y) and z as the point that carries it stores them.
 */
public interface GeoLocation extends Coordinate {
}
