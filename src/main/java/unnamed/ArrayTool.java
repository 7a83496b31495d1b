/*
 * Builds a set of point entities from a selected line and a selected profile. The line's endpoint
 * and direction are carried into the profile's model and moved into the profile's local frame by
 * its inverse transform. WorldAngles.distribute spreads them over half the profile's width and
 * height, and each result is moved back by the forward transform. createObjects reads the two
 * selected items in order, line first and profile second, and gives every created point the line's
 * group and style. Display strings come from a static table filled once when the class loads.
 */
package unnamed;

import geometry.Matrix42;
import geometry.Point32;
import geometry.Tuple3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JToolBar;

public class ArrayTool extends ConstructionTool {
    static {
        // decodes the string table, stored in two parts with different keys
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int end = data.length();
        int segment = 29;
        int pos = 0;
        int key = 22;
        boolean lastPart = false;
        // Each pass XORs one segment of characters with key XOR a mask chosen by the character's
        // position mod 7. After a segment, the next character of data gives the length of the
        // following segment. When a part runs out, the loop switches to the second part and its
        // key, and it stops once that part ends.
        while (true) {
            char[] chars = data.substring(pos, pos + segment).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Each decoded segment fills the next slot, so table indices follow the order of the
            // segments.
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
            segment = 50;
            pos = 0;
            key = 34;
            lastPart = true;
        }
        names = decoded;
    }

    public ArrayTool(List<SelectedItem> p, int mode) {
        super(p, mode);
    }

    public ArrayTool(JToolBar tb, int index) {
        super(tb, index);
    }

    public ArrayTool(int mode, List<Candidate> usable) {
        super(mode, usable);
    }

    @Override
    public List<ToolParameter> getParams() {
        // The line comes first and the profile second, and createObjects depends on this order
        // when it casts selected.get(0) and selected.get(1).
        return ListUtil.listOf(new ToolParameter[]{
                new ToolParameter(LineEntity.class,
                        new Localizer(names[2]), names[4]),
                new ToolParameter(ProfileEntity.class,
                        new Localizer(names[0]), names[3])});
    }

    @Override
    public Localizer getHelp() {
        return new Localizer(names[6]);
    }

    @Override
    public String getTooltip() {
        return names[5];
    }

    private static final String[] names;

    @Override
    public boolean accepts(Object target) {
        if(super.accepts(target)) {
            // In selection mode 1, any target the superclass accepts passes. In every other mode
            // the target is cast to LineEntity and must answer true to isLine().
            if(selectionMode == 1 || ((LineEntity)target).isLine())
                return true;
        }
        return false;
    }

    @Override
    public Object createObjects() {
        final String defaultLayer = ConstructionTool.getDefaultLayer();
        LineEntity vertices = (LineEntity) selected.get(0);
        // buildArray can leave null slots where distribute produced no point.
        PointEntity[] updir = buildArray(vertices, (ProfileEntity) selected.get(1));
        List<PointEntity> created = new ArrayList<>();
        // null elements are skipped
        for(int i = 0, s = updir.length; i < s; i++) {
            PointEntity redo = updir[i];
            if(redo != null) {
                created.add(redo);
                // Created points take the line's group and style, not the profile's.
                redo.setGroupAndStyle(vertices.getGroup(), vertices.getStyle());
            }
        }
        // Only non-null points are returned, so this array can be shorter than the one buildArray
        // returned.
        return created.toArray(new PointEntity[0]);
    }

    protected PointEntity[] buildArray(LineEntity dirVect, ProfileEntity profile) {
        final String layer = ConstructionTool.getDefaultLayer();
        ModelData modelTarget = profile.getOwnerModel();
        // The line's endpoint at index 1 is mapped into the profile's model, so all later math
        // uses a single model's coordinates.
        Point32 topQueue = MetaLookup.toModelPoint(dirVect.getPoint(1, false), dirVect.getModel(), modelTarget);
        Vector3 src = new Vector3(dirVect.getDirection(modelTarget));
        // The inverse transform puts the point and the direction into profile-local coordinates,
        // where the half width and half height passed below are measured.
        Matrix42 transf = profile.getInverseTransform();
        transf.transform(topQueue);
        transf.transform(src);
        Point32[] refs = WorldAngles.distribute(
                topQueue, src,
                profile.getWidth(false) / 2.0F,
                        profile.getHeight(false) / 2.0F);
        PointEntity[] shaped = new PointEntity[refs.length];
        // transf is reassigned to the forward transform so that each distributed point can be
        // mapped back out of the profile frame.
        transf = profile.getTransform();
        // null elements are skipped
        for(int i = 0, s = refs.length; i < s; ++i) {
            if(refs[i] != null) {
                transf.transform(refs[i]);
                // Points are created in the profile's model, not in the line's.
                shaped[i] = new PointEntity(MainViewer.getContext(), modelTarget);
                shaped[i].setPosition((Tuple3) refs[i], false);
                // The name ends with the 1-based slot number i + 1, so slot 2 gets the suffix "
                // 3". Null slots are skipped, which can leave gaps in the numbering.
                shaped[i].setName(
                        names[1] + dirVect.getName() +
                                names[7] + profile.getDisplayName() + " " +
                                (i + 1), false);
                shaped[i].commit();
            }
        }
        return shaped;
    }
}
