package unnamed;

/**
 * How a scan is displayed: the sizing mode (by size, by density or default), the type, the sizes in metres
 * (marker size, distance, range, spacing, height, thickness, scale), the unit scale, the font and option flags.
 */
public class DisplayValues {
    private static final DisplayValues DEFAULTS = new DisplayValues();

    private boolean sizeMode = true;
    private boolean densityMode;
    private boolean defaultMode;
    private int type;
    private float size = 0.5f;
    private float distance = 10f;
    private float range = 20f;
    private float spacing = 1f;
    private float unitScale = 1f;
    private float height = 1f;
    private float thickness = 0.02f;
    private float scale = 2f;
    private String fontName = "Dialog";
    private int flags;

    /**
     * The display values of the selected document's scan (given to the scan on first use), or the program's
     * defaults when no scan is open.
     */
    public static DisplayValues getInstance() {
        OpenDocument document = Workspace.getSelectedDocument();
        Scan scan = document != null ? document.getScan() : null;
        if (scan == null) {
            return DEFAULTS;
        }
        if (scan.getDisplayValues() == null) {
            scan.setDisplayValues(DEFAULTS.copy());
        }
        return scan.getDisplayValues();
    }

    public DisplayValues copy() {
        DisplayValues c = new DisplayValues();
        c.sizeMode = sizeMode;
        c.densityMode = densityMode;
        c.defaultMode = defaultMode;
        c.type = type;
        c.size = size;
        c.distance = distance;
        c.range = range;
        c.spacing = spacing;
        c.unitScale = unitScale;
        c.height = height;
        c.thickness = thickness;
        c.scale = scale;
        c.fontName = fontName;
        c.flags = flags;
        return c;
    }

    public boolean isSizeMode() { return sizeMode; }
    public void setSizeMode(boolean sizeMode) { this.sizeMode = sizeMode; }
    public boolean isDensityMode() { return densityMode; }
    public void setDensityMode(boolean densityMode) { this.densityMode = densityMode; }
    public void setDefaultMode(boolean defaultMode) { this.defaultMode = defaultMode; }

    /** The type chosen for the scan (index in the dialog's type list). */
    public int getIndex() { return type; }
    public void setType(int type) { this.type = type; }

    public float getSize() { return size; }
    public void setSize(float size) { this.size = size; }
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public float getRange() { return range; }
    public void setRange(float range) { this.range = range; }
    public float getSpacing() { return spacing; }
    public void setSpacing(float spacing) { this.spacing = spacing; }
    public float getUnitScale() { return unitScale; }
    public void setUnitScale(float unitScale) { this.unitScale = unitScale; }
    public float getHeight() { return height; }
    public void setHeight(float height) { this.height = height; }
    public float getThickness() { return thickness; }
    public void setThickness(float thickness) { this.thickness = thickness; }
    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }
}
