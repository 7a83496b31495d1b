package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One item to draw in an export: its projection, the layers of the source image it is drawn from (a colour layer,
 * and the depth) and the layer it is drawn on (-2 for a group layer).
 */
public class ItemTask {

    private final RenderJob job;
    private final List<ImageSpec> specs;
    private final int layerIndex;

    public ItemTask(RenderJob job, List<ImageSpec> specs, int layerIndex) {
        this.job = job;
        this.specs = new ArrayList<>(specs);
        this.layerIndex = layerIndex;
    }

    public RenderJob getJob() {
        return job;
    }

    public List<ImageSpec> getSpecs() {
        return specs;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    /** True when the item gives colour (it is drawn from a colour or grey layer, not only into the depth). */
    public boolean drawsColor() {
        for (ImageSpec spec : specs) {
            if (spec.getFormat() != ColorKind.DEPTH) {
                return true;
            }
        }
        return false;
    }
}
