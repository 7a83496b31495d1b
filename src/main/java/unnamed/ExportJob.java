package unnamed;

import java.nio.file.Path;

/**
 * What is exported for an element: whether it is, where its images go and in which file type, the placement the
 * export is seen from, and the scale, quality, format, layout and parts (model, images, overlays, labels, grid).
 */
public class ExportJob {
    /** The key an element's export job is kept under in its export properties. */
    public static final String KEY = "exportJob";

    public boolean enabled;
    public Path imageDir;
    public Path outputDir;
    public String fileType = "";
    public boolean includeModel;
    public boolean includeImages;
    public boolean includeOverlays;
    public boolean includeLabels;
    public boolean includeGrid;
    public int formatVersion = 1;

    private Item placement;
    private Item viewPlacement;
    private AppConfig viewConfig;
    private double scale = 1.0;
    private double quality = 1.0;
    private String format = "";
    private String layout = "";

    public Item getPlacement() {
        return placement;
    }

    public void setPlacement(Item placement) {
        this.placement = placement;
    }

    /** The placement the view is taken from, in the model of the given settings. */
    public void setViewPlacement(Item placement, AppConfig config) {
        this.viewPlacement = placement;
        this.viewConfig = config;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getQuality() {
        return quality;
    }

    public void setQuality(double quality) {
        this.quality = quality;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }
}
