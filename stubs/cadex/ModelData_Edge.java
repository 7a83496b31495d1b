/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class ModelData_Edge extends ModelData_Shape {
    private final ModelData_Curve curve;
    private final double first;
    private final double last;

    public ModelData_Edge(ModelData_Curve curve, double first, double last) {
        super(ModelData_ShapeType.ModelData_ST_Edge);
        this.curve = curve;
        this.first = first;
        this.last = last;
    }

    public static ModelData_Edge Cast(ModelData_Shape shape) {
        return shape instanceof ModelData_Edge ? (ModelData_Edge) shape : null;
    }

    /** An edge without a curve (collapsed to a point) is degenerated. */
    public boolean IsDegenerated() {
        return curve == null;
    }

    /** The curve of the edge; its parameter range is put into first[0] and last[0]. */
    public ModelData_Curve Curve(double[] first, double[] last) {
        first[0] = this.first;
        last[0] = this.last;
        return curve;
    }
}
