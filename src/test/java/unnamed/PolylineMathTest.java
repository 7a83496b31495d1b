package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import geometry.Point32;
import geometry.Vector3;

import org.junit.jupiter.api.Test;

class PolylineMathTest {

    /** A bow-tie's triangle areas cancel: the centroid falls back to the plain mean of the points. */
    @Test
    void centroidOfZeroAreaPolygonIsMeanOfPoints() {
        List<Point32> bowTie = List.of(new Point32(0, 0, 0), new Point32(2, 2, 0), new Point32(2, 0, 0),
                new Point32(0, 2, 0));
        Point32 c = PolylineMath.centroid(bowTie, new Vector3(0, 0, 1));
        assertEquals(1.0, c.x, 1e-9);
        assertEquals(1.0, c.y, 1e-9);
        assertEquals(0.0, c.z, 1e-9);
    }
}
