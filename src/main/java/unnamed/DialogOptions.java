package unnamed;

/** Export options chosen in the settings dialog. */
public class DialogOptions {

    /** Width (pixels) from which an image counts as UHD. */
    private static final int UHD_THRESHOLD = 3840;

    public boolean enableAll;
    public boolean foo;
    public boolean bar;
    public boolean baz;
    public boolean nameEnabled;
    public boolean low;
    public boolean mid;
    public boolean level;
    public boolean high;
    public boolean smooth;
    public boolean invert;
    public boolean shadow;
    public boolean cache;
    public boolean tooltip;
    public boolean thumb;
    public boolean extra;
    public boolean grid;
    public boolean tag;
    public boolean mode;
    public boolean preview;
    public String name = "";
    public int width = 1024;
    public int tileSize = 256;
    public int quality = 90;
    public int alpha = 255;
    public int size = 12;
    public double rotation;

    public static int getUhdThreshold() {
        return UHD_THRESHOLD;
    }
}
