package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import cadex.ModelData_Direction;
import cadex.ModelData_PointList;
import cadex.ModelData_VectorfList;
import geometry.GeoPoint;
import geometry.Matrix4;
import geometry.Point3;
import geometry.Vector3;

class GeometryConverterTest {

    @Test
    void pointsAreMovedByTheMatrixBeforeTheyAreAdded() {
        Matrix4 move = new Matrix4();
        move.setIdentity();
        move.setTranslation(new Vector3(10, 20, 30));
        GeoPoint[] points = { new GeoPoint(1, 2, 3), new GeoPoint(-1, 0, 0) };
        ModelData_PointList list = new ModelData_PointList();

        GeometryConverter.addPoints(list, points, move);

        assertEquals(2, list.size());
        assertEquals(11, list.get(0).X(), 1e-9);
        assertEquals(22, list.get(0).Y(), 1e-9);
        assertEquals(33, list.get(0).Z(), 1e-9);
        assertEquals(9, list.get(1).X(), 1e-9);
        // the given points are not changed
        assertEquals(1, points[0].x, 1e-9);
    }

    @Test
    void pointsWithoutMatrixAreAddedAsTheyAre() {
        ModelData_PointList list = new ModelData_PointList();

        GeometryConverter.addPoints(list, new GeoPoint[] { new GeoPoint(4, 5, 6) }, null);

        assertEquals(1, list.size());
        assertEquals(4, list.get(0).X(), 1e-9);
        assertEquals(6, list.get(0).Z(), 1e-9);
    }

    @Test
    void everyVectorIsAddedInOrder() {
        ModelData_VectorfList list = new ModelData_VectorfList();

        GeometryConverter.addVectors(list, new Vector3[] { new Vector3(1, 0, 0), new Vector3(0, 0.5, -2) });

        assertEquals(2, list.size());
        assertEquals(1f, list.get(0).X());
        assertEquals(0.5f, list.get(1).Y());
        assertEquals(-2f, list.get(1).Z());
    }

    @Test
    void aPointBecomesADirection() {
        ModelData_Direction d = GeometryConverter.toDirection(new Point3(0, 0, 1));

        assertEquals(0, d.X(), 1e-9);
        assertEquals(1, d.Z(), 1e-9);
    }
}
