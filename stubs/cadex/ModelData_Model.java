/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

import java.util.ArrayList;
import java.util.List;

/** A CAD model: its root elements (parts and assemblies). */
public class ModelData_Model {
    private final List<ModelData_SceneGraphElement> roots = new ArrayList<>();

    public boolean IsEmpty() {
        return roots.isEmpty();
    }

    /** Walks the tree depth first, showing each element to the visitor. */
    public void Accept(ModelData_Model$ElementVisitor visitor) {
        for (ModelData_SceneGraphElement root : roots) {
            visit(root, visitor);
        }
    }

    private static void visit(ModelData_SceneGraphElement element, ModelData_Model$ElementVisitor visitor) {
        if (element instanceof ModelData_Part part) {
            visitor.Apply(part);
        }
        else if (element instanceof ModelData_Assembly assembly) {
            if (visitor.VisitEnter(assembly)) {
                for (ModelData_Instance instance : assembly.instances) {
                    visit(instance, visitor);
                }
            }
            visitor.VisitLeave(assembly);
        }
        else if (element instanceof ModelData_Instance instance) {
            if (visitor.VisitEnter(instance) && instance.Reference() != null) {
                visit(instance.Reference(), visitor);
            }
            visitor.VisitLeave(instance);
        }
    }
}
