package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;

/**
 * The Java3D point geometry of a cloud built from its samples: the samples kept ({@code source}), their count and the
 * point array. An origin (x, y, z) given in {@code origin} is subtracted from every point; colours come from the
 * samples when {@code colored}; hidden samples are left out when {@code skipHidden}. A cloud of fewer than
 * {@code minPoints} points gets no geometry.
 */
public class GeometryInfo {

    public final List<PointSample> source;
    public final int pointCount;
    public final GeometryArray geometry;

    public GeometryInfo(Stream<PointSample> points, int count, float[] origin, boolean colored, boolean skipHidden,
            int minPoints) {
        List<PointSample> kept = new ArrayList<>(Math.max(count, 0));
        points.filter(p -> !(skipHidden && p.hasFlag(PointSample.HIDDEN))).forEach(kept::add);
        this.source = kept;
        this.pointCount = kept.size();
        if (pointCount == 0 || pointCount < minPoints) {
            this.geometry = null;
            return;
        }
        float ox = origin.length > 0 ? origin[0] : 0f;
        float oy = origin.length > 1 ? origin[1] : 0f;
        float oz = origin.length > 2 ? origin[2] : 0f;
        int format = GeometryArray.COORDINATES | (colored ? GeometryArray.COLOR_4 : 0);
        PointArray array = new PointArray(pointCount, format);
        float[] coords = new float[3 * pointCount];
        float[] colors = colored ? new float[4 * pointCount] : null;
        for (int i = 0; i < pointCount; i++) {
            PointSample p = kept.get(i);
            coords[3 * i] = p.getX() - ox;
            coords[3 * i + 1] = p.getY() - oy;
            coords[3 * i + 2] = p.getZ() - oz;
            if (colors != null) {
                int c = p.getColor();
                colors[4 * i] = ((c >> 16) & 0xFF) / 255f;
                colors[4 * i + 1] = ((c >> 8) & 0xFF) / 255f;
                colors[4 * i + 2] = (c & 0xFF) / 255f;
                colors[4 * i + 3] = ((c >>> 24) & 0xFF) / 255f;
            }
        }
        array.setCoordinates(0, coords);
        if (colors != null) {
            array.setColors(0, colors);
        }
        this.geometry = array;
    }

    /** True when the cloud has a geometry to show. */
    public boolean isValid() {
        return geometry != null;
    }

    public String getName() {
        return pointCount + " points";
    }
}
