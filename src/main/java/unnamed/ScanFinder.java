package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

import geometry.GeoPoint;

/** The scans placed in this session of the program, with the point each was taken at; finds the nearest one. */
public final class ScanFinder {

    private static final List<Scan> scans = new ArrayList<>();
    private static final List<GeoPoint> positions = new ArrayList<>();

    private ScanFinder() {
    }

    /** Notes that {@code scan} was taken at {@code position} (a scan noted again moves there). */
    public static synchronized void register(Scan scan, Tuple3d position) {
        int i = scans.indexOf(scan);
        if (i >= 0) {
            positions.set(i, new GeoPoint(position));
        } else {
            scans.add(scan);
            positions.add(new GeoPoint(position));
        }
    }

    /** The scans noted so far, in the order they were noted. */
    public static synchronized List<Scan> all() {
        return new ArrayList<>(scans);
    }

    /** The scan taken nearest to {@code position}; null when none is known. */
    public static synchronized Scan findNearest(GeoPoint position) {
        Scan nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < scans.size(); i++) {
            double d = positions.get(i).distanceSquared(position);
            if (d < best) {
                best = d;
                nearest = scans.get(i);
            }
        }
        return nearest;
    }
}
