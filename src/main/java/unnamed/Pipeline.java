package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A render pass: the steps (point groups with their transforms and frames) drawn in one run, the modes they are drawn
 * in and the layer they are drawn into (a negative index keeps the renderer's clip index).
 */
public class Pipeline {

    private final Modes modes;
    private final List<Step> steps;
    private final int layerIndex;

    public Pipeline(Modes modes, List<Step> steps, int layerIndex) {
        this.modes = modes;
        this.steps = new ArrayList<>(steps);
        this.layerIndex = layerIndex;
    }

    public Modes getModes() {
        return modes;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public int getLayerIndex() {
        return layerIndex;
    }
}
