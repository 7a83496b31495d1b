/*
 * Creates a single point entity where a line through the first selected line's first two points
 * meets the second selected line, with both expressed in the first line's model. createObjects
 * reads the two selections in order. It returns an empty array when computeVector gives null, and
 * otherwise gives the point the first line's group and style. computeVector is static, so it can
 * be called without a tool instance.
 */
package unnamed;

import geometry.GeoPoint;
import geometry.Point3;

import java.util.List;

import javax.swing.JToolBar;

public class VectorTool extends ConstructionTool {
    public VectorTool(List<SelectedItem> p, int mode) {
        super(p, mode);
    }

    public VectorTool(JToolBar tb, int index) {
        super(tb, index);
    }

    public VectorTool(int mode, List<Candidate> usable) {
        super(mode, usable);
    }

    @Override
    public List<ToolParameter> getParams() {
        // Both parameters are lines. The first is the one whose two points set the direction, and
        // the second is the one it is intersected with.
        return ListUtil.listOf(new ToolParameter[]{
                new ToolParameter(LineEntity.class,
                        new Localizer(names[2]), names[6]),
                new ToolParameter(LineEntity.class,
                        new Localizer(names[3]), names[4])});
    }

    @Override
    public Localizer getHelp() {
        return new Localizer(names[7]);
    }

    @Override
    public String getTooltip() {
        return names[0];
    }

    @Override
    public boolean accepts(Object target) {
        if(super.accepts(target)) {
            // && binds tighter than ||, so mode 0 needs isLine() and mode 1 needs isPolyline().
            // Every other mode is rejected.
            if(selectionMode == 0 &&
                    ((LineEntity)target).isLine() ||
                    selectionMode == 1 &&
                    ((LineEntity)target).isPolyline())
                return true;
        }
        return false;
    }

    @Override
    public Object createObjects() {
        LineEntity dirVect = (LineEntity) selected.get(0);
        PointEntity redo = computeVector(dirVect, (LineEntity) selected.get(1));
        // The return type varies: an empty PointEntity array when nothing is created, or a single
        // PointEntity otherwise, so callers must handle both.
        if(redo == null)
            return new PointEntity[0];
        redo.setGroupAndStyle(dirVect.getGroup(), dirVect.getStyle());
        return redo;
    }

    public static PointEntity computeVector(LineEntity dirVect, LineEntity p) {
        final String defaultLayer = ConstructionTool.getDefaultLayer();
        ModelData modelTarget = dirVect.getModel();
        // The second line's first point and its axis are mapped into the first line's model before
        // intersecting.
        GeoPoint srcLn = MetaLookup.toModelGeoPoint(
                new GeoPoint(p.getPoint(0, false)),
                p.getModel(), modelTarget);
        Point3 srcPt = MetaLookup.toModelAxis(p.getAxis(),
                p.getModel(), modelTarget);
        GeoPoint start = new GeoPoint(dirVect.getPoint(0, false));
        // The direction runs from point 0 to point 1 of dirVect, starting at point 0.
        GeoPoint vec = WorldAngles.intersect(
                srcLn,
                srcPt,
                start,
                WorldAngles.direction(
                        start,
                                    new GeoPoint(dirVect.getPoint(1, false))));
        // A result whose three components are exactly zero is taken as no intersection, and no
        // entity is created.
        if(vec.x == 0 && vec.y == 0 && vec.z == 0)
            return null;
        // The point is created in dirVect's model, the same model the coordinates were mapped
        // into.
        PointEntity redo = new PointEntity(MainViewer.getContext(), dirVect.getModel());
        redo.setLocation(vec, false);
        redo.setName(
                names[5] + dirVect.getName() +
                        names[1] +
                        p.getName(), false);
        redo.commit();
        // After the commit, the default layer is reset whenever Counter.current() is 0.
        if(Counter.current() == 0)
            ConstructionTool.setDefaultLayer("");
        return redo;
    }

    private static final String[] names;
    static {
        // decodes the string table, stored in two parts with different keys
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int end = data.length();
        int segment = 48;
        int pos = 0;
        int key = 103;
        boolean lastPart = false;
        // Segment characters are XORed with key XOR a mask chosen by position mod 7, and each
        // following segment length is read from data. The loop switches once to the second part
        // and its key, then stops at the end of that part.
        while (true) {
            char[] chars = data.substring(pos, pos + segment).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segment;
            if (pos < end) {
                segment = data.charAt(pos);
                pos++;
                continue;
            }
            if (lastPart)
                break;
            data = "";
            end = data.length();
            segment = 12;
            pos = 0;
            key = 101;
            lastPart = true;
        }
        names = decoded;
    }
}
