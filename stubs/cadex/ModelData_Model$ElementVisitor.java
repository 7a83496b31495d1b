/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

/** Visitor of the model tree; every element is taken and walked into unless a subclass says otherwise. */
public class ModelData_Model$ElementVisitor {
    public void Apply(ModelData_Part part) {
    }

    public boolean VisitEnter(ModelData_Assembly assembly) {
        return true;
    }

    public void VisitLeave(ModelData_Assembly assembly) {
    }

    public boolean VisitEnter(ModelData_Instance instance) {
        return true;
    }

    public void VisitLeave(ModelData_Instance instance) {
    }
}
