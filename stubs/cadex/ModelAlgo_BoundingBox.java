/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public final class ModelAlgo_BoundingBox {
    private ModelAlgo_BoundingBox() {
    }

    /** Puts the parameter range of the face into the box. */
    public static void Compute(ModelData_Face face, ModelData_Box2d box) {
        box.SetCorners(face.Bounds().MinCorner(), face.Bounds().MaxCorner());
    }
}
