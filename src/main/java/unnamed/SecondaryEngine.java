package unnamed;

/** The secondary measuring engine: an engine over its own frame and scale (see {@link MeasureAnnotation}). */
class SecondaryEngine extends Engine {

    SecondaryEngine(OrthonormalFrame frame, float scale) {
        super(frame, scale);
    }
}
