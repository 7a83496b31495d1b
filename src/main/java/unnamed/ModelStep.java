package unnamed;

/**
 * A render step of a model, as the target of a {@link Link} of the shader device: the renderer collects the steps of
 * the linked model steps when it renders only the pinned ones.
 */
public class ModelStep {

    private final ModelData model;
    private final Step step;

    public ModelStep(ModelData model, Step step) {
        this.model = model;
        this.step = step;
    }

    public ModelData getModel() {
        return model;
    }

    public Step getStep() {
        return step;
    }

    @Override
    public String toString() {
        return "ModelStep[" + (model == null ? "" : model.getFileName()) + "]";
    }
}
