package unnamed;

import cadex.ModelData_Model$ElementVisitor;
import cadex.ModelData_Part;

/** Counts the parts of a CAD model before it is converted, so that progress can be reported. */
public class ModelVisitor extends ModelData_Model$ElementVisitor {

    int count;

    /** @param converter the converter the count is for */
    public ModelVisitor(ModelConverter converter) {
    }

    @Override
    public void Apply(ModelData_Part part) {
        count++;
    }
}
