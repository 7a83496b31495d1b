/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelAlgo_BRepMesherParameters {
    public enum Granularity { Coarse, Medium, Fine }

    private final Granularity granularity;

    public ModelAlgo_BRepMesherParameters(Granularity granularity) {
        this.granularity = granularity;
    }
}
