package unnamed;

import geometry.GeoPoint;
import geometry.Point32;
import geometry.Point3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up what belongs together across models: converts points between the coordinates of two models (they differ
 * by their geographic origins), finds the account a record belongs to, and holds the metaballs and render steps of
 * the current scene.
 */
public class MetaLookup {
    private static final MetaLookup INSTANCE = new MetaLookup();
    private static final Map<Object, Account> ACCOUNTS = new ConcurrentHashMap<>();

    private final List<Object> metaballs = new ArrayList<>();
    private final List<Step> steps = new ArrayList<>();

    public static MetaLookup getInstance() {
        return INSTANCE;
    }

    public List<Object> getMetaballs() {
        return metaballs;
    }

    public List<Step> getSteps() {
        return steps;
    }

    /** The account the record belongs to; null if unknown. */
    public static Account findAccount(Object record) {
        return record == null ? null : ACCOUNTS.get(record);
    }

    /** A point given in the coordinates of model {@code from}, in those of model {@code to}. */
    public static GeoPoint toModelGeoPoint(GeoPoint p, ModelData from, ModelData to) {
        double[] d = shift(from, to);
        return new GeoPoint(p.x + d[0], p.y + d[1], p.z + d[2]);
    }

    public static Point32 toModelPoint(Point32 p, ModelData from, ModelData to) {
        double[] d = shift(from, to);
        return new Point32(p.x + d[0], p.y + d[1], p.z + d[2]);
    }

    /** An axis (direction) of model {@code from} in model {@code to}: models differ only by a shift, so it stays. */
    public static Point3 toModelAxis(Point3 axis, ModelData from, ModelData to) {
        return axis;
    }

    private static double[] shift(ModelData from, ModelData to) {
        if (from == null || to == null || from == to) {
            return new double[3];
        }
        GeoPoint a = from.getOrigin();
        GeoPoint b = to.getOrigin();
        return new double[] {a.x - b.x, a.y - b.y, a.z - b.z};
    }
}
