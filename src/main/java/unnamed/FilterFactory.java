package unnamed;

import java.util.List;

/** The crop box of an import from the scenes read from file. */
final class FilterFactory {

    private FilterFactory() {
    }

    /**
     * The box that holds the crop boxes the scenes' headers set (see {@link SceneBenchmark#getOrigin()}); not active
     * when no scene sets one.
     */
    static Options create(List<SceneBenchmark> scenes) {
        Options box = new Options();
        if (scenes != null) {
            for (SceneBenchmark scene : scenes) {
                if (scene != null && scene.getOrigin().isActive()) {
                    box.mergeWith(scene.getOrigin());
                }
            }
        }
        return box;
    }
}
