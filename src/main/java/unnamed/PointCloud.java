/*
 * Builds a Java 3D branch that holds one Shape3D point cloud, whose ShaderAppearance is driven by
 * named values written through a shared RuntimeSetup helper. Constructors take geometry from a
 * GeometryInfo or build it from a list of PointSample, record the source or samples in a ScanTree,
 * and attach the shape. Later calls push highlight, style, opacity, extent and marker-point values
 * into the appearance. Point size and antialiasing live in one static PointAttributes used by each
 * appearance made by createAppearance. The static initializer must finish first, because it builds
 * the key table and the helper that the field initializer and constructor use.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

import geometry.Extent;
import geometry.Point4;
import geometry.RgbVector;

public class PointCloud extends BranchGroup {
    private static final float DEFAULT_POINT_SIZE = 1.0f;
    private static final boolean DEFAULT_ANTIALIAS = false;

    protected static final PointAttributes pickAttributes = new PointAttributes(1.0f, false);
    protected static final PointAttributes highlightAttributes = new PointAttributes(1.0f, false);
    protected static final PointAttributes hoverAttributes = new PointAttributes(1.0f, false);
    /**
     * The one attribute object put on each appearance from createAppearance, so the static size
     * and antialias setters change every such cloud at once.
     */
    protected static final PointAttributes pointAttributes = new PointAttributes(1.0f, false);
    protected static final double INV_PI = 0.31830987334251404;


    /**
     * Runs at construction and calls util, so the static initializer must already have assigned
     * util.
     */
    private ShaderAppearance appearance = createAppearance();
    private int count = 0;

    private ScanTree data = null;

    private Shape3D shape;

    private ScheduledFuture<?> pendingTask;

    private boolean highlighted;

    private AttributeBinding baseSizeAttr;

    /**
     * The marker point last stored by applyPoint, with its fourth component 0; null once
     * applyPoint is given null.
     */
    private Point4 lastPoint;

    private AttributeBinding extentAttr;
    private AttributeBinding fadeAttr;
    private AttributeBinding posAttr;
    private AttributeBinding alphaAttr;
    private AttributeBinding weightAttr;
    private AttributeBinding modeAttr;
    private AttributeBinding opacityAttr;

    private static RuntimeSetup util;

    public void setHighlighted(boolean v) {
        highlighted = v;
        // The shader side sees the flag as a float, 1 when highlighted and 0 otherwise.
        util.setValue(appearance, keys[20], highlighted ? 1f : 0f);
    }



    public boolean isHighlighted() {
        return highlighted;
    }

    public ScanTree getData() {
        return data;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void detach() {
        super.detach();
        // Passing false lets a task that is already running finish, but stops one that has not
        // started.
        if (pendingTask != null) pendingTask.cancel(false);
    }

    private static ShaderAppearance createAppearance() {
        ShaderAppearance app = util.createAppearance((Canvas3D) null);
        app.setPointAttributes(pointAttributes);
        return app;
    }

    public PointCloud() {
        setPickable(false);
        // Java 3D capability bits must be set before the node goes live, which is why they are set
        // here in the constructor.
        setCapability(17);
        setUserData(keys[19]);

        // Each binding is made once here, so the setters below only write values into the
        // appearance.
        baseSizeAttr = util.bind(appearance, keys[25], Float.class);
        extentAttr = util.bind(appearance, keys[33], Extent.class);
        fadeAttr = util.bind(appearance, keys[35], Float.class);
        posAttr  = util.bind(appearance, keys[16], Float.class);
        alphaAttr = util.bind(appearance, keys[32], Float.class);
        weightAttr = util.bind(appearance, keys[4], Float.class);
        modeAttr = util.bind(appearance, keys[30], Integer.class);
        opacityAttr = util.bind(appearance, keys[28], Float.class);

        util.setValue(appearance, keys[22], 1.0f);

        util.setValue(appearance, keys[1], 1.0f);
        util.setValue(appearance, keys[5], 1.0f);

        // The shape gets its capabilities before addChild, while it is still not live.
        shape = new Shape3D();
        shape.setCapability(13);
        shape.setCapability(15);
        shape.setAppearance(appearance);
        addChild(shape);
    }

    public boolean applyPoint(RgbVector p) {
        // changed is true only for a non-null point whose Y is greater than the stored one, or for
        // any non-null point when none is stored. For example, with a stored Y of 2, a point at Y
        // 3 replaces it and one at Y 1 is ignored.
        boolean changed = isCloser(p, lastPoint);
        // A null point always clears the marker value and the on flag, yet the method still
        // returns false.
        if(p == null || changed) {
            Point4 op = p == null ?  new Point4() : new Point4(p.x, p.y, p.z, 0f);
            util.setValue(appearance, keys[13], p == null ? 0f : 1f);
            util.setValue(appearance, keys[36], op);
            lastPoint = p == null ? null : op;
        }
        return changed;
    }

    private static boolean isCloser(RgbVector p, Point4 op) {
        if(p != null && (op == null || p.getY() > op.getY())) return true;
        return false;
    }

    /**
     * highlighted is assigned directly, so no shader value is written for it here, and the cloud
     * starts disabled.
     */
    public PointCloud(GeometryInfo gh, boolean isHighlighted) {
        this();
        highlighted = isHighlighted;
        data = new ScanTree();
        if(gh != null) data.setSource(gh.source);
        applyGeometry(gh);
        setEnabled(false);
    }


    public void applyGeometry(GeometryInfo gh) {
        String name = gh != null ? gh.getName() : null;
        // A null GeometryInfo leaves count at 0 and keeps any existing geometry.
        count = gh != null ? gh.pointCount : 0;

        // Putting the instance's own appearance back undoes any replacement made through
        // setAppearance.
        shape.setAppearance(appearance);
        
        Geometry g = gh != null ? gh.geometry : null;
        if(g != null) {
            // The identity check skips a redundant setGeometry when the same Geometry is applied
            // again.
            if(shape.getGeometry() != g) shape.setGeometry(g);
            shape.setUserData(name);
        }
    }




    public PointCloud(List<PointSample> pts, AppConfig selection) {
        this();
        this.data = new ScanTree();

        // With a null or empty list the cloud keeps an empty ScanTree, no geometry and count 0.
        if(pts == null || pts.isEmpty()) return;
        data.setSamples(pts);
        buildFromList(pts, selection);
    }

    private void buildFromList(List<PointSample> pts, AppConfig selection) {
        if(Checks.isEmpty(pts))return;

        PointCloud pc = this;

        GeometryInfo gh = new GeometryInfo(pts.stream(),
                pts.size(), new float[0], false, false, 10);

        // An invalid GeometryInfo is dropped, so the shape keeps no geometry and count stays 0.
        if(gh.isValid()) pc.applyGeometry(gh);
    }

    public void setAppearance(Appearance appearance) {
        if(shape != null) shape.setAppearance(appearance);
    }

    public static void applyTo(AppWindow app) {
        // Only the size comes from the window; the current antialias flag is read back and written
        // again unchanged.
        boolean enabled = pointAttributes.getPointAntialiasingEnable();
        setPointSettings(app.getPointSize(), enabled);
    }

    public static void setPointSettings(float pointSize, boolean enabled) {
        setPointSize(pointSize);
        setPointAntialias(enabled);
    }

    public static void setPointSize(float pointSize) {
        pointAttributes.setPointSize(pointSize);
    }

    public static void setPointAntialias(boolean antialias) {
        pointAttributes.setPointAntialiasingEnable(antialias);
    }

    public void applyParams(float pointSize, boolean gl_antiAlias, double opacity, RgbVector minColor, PropertyMap es) { }

    public static boolean isPointAntialias() {
        return pointAttributes.getPointAntialiasingEnable();
    }

    public static PointAttributes getPointAttributes() {
        return pointAttributes;
    }

    public void setAttributes(Extent extent, float pos, float fade, float alpha, float weight, int mode) {
        extentAttr.setExtent(extent);
        posAttr.setFloat(pos);
        fadeAttr.setFloat(fade);
        alphaAttr.setFloat(alpha);
        weightAttr.setFloat(weight);
        modeAttr.setInt(mode);
    }

    public void setOpacity(double opacity) {
        opacityAttr.setFloat((float) opacity);
    }



    public void setBaseSize (float baseSize) {
        // baseSizeAttr is bound in the constructor, so this fallback binding under keys[11] is
        // used only if the field is null.
        if(baseSizeAttr == null) baseSizeAttr = util.bind(appearance, keys[11], Float.class);
        baseSizeAttr.setFloat(baseSize);
    }

    public void applyStyle(boolean active, AppearanceStyle style) {
        // The inactive branch writes 0, the default primary and secondary, and the default shader
        // value under its own keys.
        if(active) {
            util.setValue(appearance, keys[26], 1f);
            util.setValue(appearance, keys[21], style.getPrimary());
            util.setValue(appearance, keys[2], style.getSecondary());
            util.setValue(appearance, keys[27], RuntimeSetup.toShaderValue(style.getExtra()));
            util.setValue(appearance, keys[37], style.getIntParameter());
        } else {
            util.setValue(appearance, keys[3], 0f);
            util.setValue(appearance, keys[12], AppearanceStyle.defaultPrimary);
            util.setValue(appearance, keys[34], AppearanceStyle.defaultSecondary);
            util.setValue(appearance, keys[24], RuntimeSetup.defaultShaderValue);
            util.setValue(appearance, keys[8], 0);
        }
    }

    public void clearAppearance() {
        util.clear(appearance);
    }

    public void setTransparent(boolean v) {
        util.setValue(appearance, keys[23], v ? 1f : 0f);
    }

    public void setEnabled(boolean b) {
        util.setValue(appearance, keys[7], b);
    }



    static {
        // Fills 38 slots, which every keys[...] lookup in this class indexes.
        String[] table = new String[38];
        int num = 0;
        // Two packed blocks: the first is decoded with key 126 and starts with a
        // 25 character entry, the second with key 10 and a 13 character entry.
        // Every further entry is prefixed with its length.
        String packed = "";
        int packedLength = "".length();
        int entryLength = 25;
        int key = 126;
        boolean lastBlock = false;
        int offset = -1;
        while (true) {
            // offset starts at -1, so the first entry begins at 0; later, this step moves past the
            // length character read below.
            offset++;
            char[] chars = packed.substring(offset, offset + entryLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so position 9 uses mask 47 because 9
                // mod 7 is 2.
                switch (pos % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                // XOR with key ^ mask flips the same bits again if reapplied, so the step is its
                // own inverse.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal key strings share one instance.
            table[num++] = new String(chars).intern();
            // An entry of 25 characters at 0 to 24 leaves offset at 25, where the next length is
            // read; that entry then starts at 26.
            offset += entryLength;
            if (offset < packedLength) {
                entryLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = "".length();
            entryLength = 13;
            key = 10;
            offset = -1;
        }
        // The named constants below are taken from fixed table slots after decoding.
        keys = table;

        defaultKey =  table[18];
        legacyKeyL = table[0];
        legacyKeyK = table[6];
        sizeKey = table[14];
        nameKey = table[31];
        dataKey = table[17];
        colorKey = table[15];
        styleKey = table[9];

        // These capability bits let the shared point attributes change after the scene is live.
        pointAttributes.setCapability(1);
        pointAttributes.setCapability(3);

        // applyTo runs on each AppWindow notice of this kind and copies the window's point size
        // into the shared attributes.
        AppWindow.addListener(PointCloud::applyTo, new Notice(table[29]));
        // util is assigned last, yet before any instance exists, because class initialization
        // finishes before any constructor runs.
        util = RuntimeSetup.forName(table[10]);
    }
    /**
     * Filled only by the static initializer and indexed by every appearance write in this class.
     */
    private static final String[] keys;

    private static final String sizeKey;
    private static final String dataKey;
    public static final String nameKey;
    @Deprecated
    @NotImplemented
    public static final String legacyKeyL;
    @Deprecated
    @NotImplemented
    public static final String legacyKeyK;
    public static final String styleKey;
    public static final String colorKey;
    public static final String defaultKey;
}
