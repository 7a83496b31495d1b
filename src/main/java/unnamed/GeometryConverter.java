/*
 * Converts geometry points, vectors and directions into CAD model values and appends them to model
 * lists, transforming points by an optional Matrix4. A static Counter array, created with four
 * entries when the class loads, is shared with Appearances. toPoint bumps Counter's count only
 * while that array is null, and addPoints swaps in a new five-entry array after a run if the count
 * is non-zero.
 */
package unnamed;

import cadex.ModelData_Direction;
import cadex.ModelData_Point;
import cadex.ModelData_PointList;
import cadex.ModelData_Vectorf;
import cadex.ModelData_VectorfList;

import geometry.Coordinate;
import geometry.GeoPoint;
import geometry.Matrix4;
import geometry.Point3;
import geometry.Vector3;

public class GeometryConverter {
    /**
     * The code here and in Appearances tests it only for null; its entries are not read.
     */
    private static Counter[] cache;

    static {
        if (getCache() == null) {
            setCache(new Counter[4]);
        }
    }

    public static void setCache(Counter[] counters) {
        cache = counters;
    }

    public static Counter[] getCache() {
        return cache;
    }

    /**
     * Appends one converted vector per input element, in input order; with the cache set, an empty
     * array adds nothing.
     */
    public static void addVectors(ModelData_VectorfList vectorfList, Vector3[] vectors) {
        Counter[] counters = getCache();
        Vector3[] vectorArray = vectors;
        int length = vectors.length;
        // Without a cache the first element is added before the bound is checked.
        for (int i = 0; (counters == null && i == 0) || i < length; i++) {
            vectorfList.add(toVectorf(vectorArray[i]));
        }
    }

    public static void addPoints(ModelData_PointList pointList, GeoPoint[] points, Matrix4 matrix) {
        Counter[] counters = getCache();
        // One GeoPoint is reused for every element, so matrix.transform changes this copy and not
        // the caller's points; with a null matrix, points are added untransformed.
        GeoPoint pt = new GeoPoint();
        GeoPoint[] pointArr = points;
        int length = points.length;
        // Without a cache the first element is added before the bound is checked.
        for (int i = 0; (counters == null && i == 0) || i < length; i++) {
            pt.set(pointArr[i]);
            if (matrix != null) {
                matrix.transform(pt);
            }
            pointList.add(toPoint(pt));
        }
        if (Counter.getCount() == 0) {
            return;
        }
        setCache(new Counter[5]);
    }

    public static ModelData_Point toPoint(Coordinate coord) {
        Counter[] counters = getCache();
        GeoPoint point = new GeoPoint(coord.getX(), coord.getY(), coord.getZ());
        ModelData_Point modelPoint = new ModelData_Point(point.x, point.y, point.z);
        if (counters != null) {
            return modelPoint;
        }
        Counter.setCount(Counter.getCount() + 1);
        return modelPoint;
    }

    public static ModelData_Vectorf toVectorf(Vector3 vectorDouble) {
        return new ModelData_Vectorf(vectorDouble.x, vectorDouble.y, vectorDouble.z);
    }

    public static ModelData_Direction toDirection(Point3 point3) {
        return new ModelData_Direction(point3.x, point3.y, point3.z);
    }
}
