package unnamed;

/** The primary measuring engine: an engine over its own frame and scale (see {@link MeasureAnnotation}). */
class PrimaryEngine extends Engine {

    PrimaryEngine(OrthonormalFrame frame, float scale) {
        super(frame, scale);
    }
}
