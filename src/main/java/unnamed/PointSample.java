package unnamed;

/** One point of a point cloud: its position, its packed RGB(A) colour and its flag bits. */
public class PointSample implements SamplePoint {
    /** Flag bit: the point is selected. */
    public static final int SELECTED = 1;
    /** Flag bit: the point is hidden. */
    public static final int HIDDEN = 2;

    private final float x;
    private final float y;
    private final float z;
    private int color;
    private int flags;

    /** A white point without flags. */
    public PointSample(float x, float y, float z) {
        this(x, y, z, 0xFFFFFFFF, 0);
    }

    public PointSample(float x, float y, float z, int color, int flags) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.color = color;
        this.flags = flags;
    }

    public PointSample(double x, double y, double z) {
        this((float) x, (float) y, (float) z);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    /** The colour packed as 0xAARRGGBB. */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public double distanceSquared(PointSample other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
