package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import geometry.Point32;
import geometry.Point3f;

import org.junit.jupiter.api.Test;

class VertexTableTest {

    /** Dragging a box corner next to the fixed corner slides the whole edge, so the box stays a rectangle. */
    @Test
    void boxStaysRectangleWhenNeighbourIsFixed() {
        List<Point3f> box = List.of(new Point3f(0, 0, 0), new Point3f(1, 0, 0), new Point3f(1, 1, 0),
                new Point3f(0, 1, 0));
        PropertyMap moves = VertexTable.computeMove(box, 0, new Point32(-0.5, 0.3, 0), true, true, null, 1);
        assertEquals(new Point3f(-0.5f, 0, 0), moves.get(0));
        assertEquals(new Point3f(-0.5f, 1, 0), moves.get(3));
        assertEquals(2, moves.size());
    }
}
