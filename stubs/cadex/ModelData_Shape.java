/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

import java.util.ArrayList;
import java.util.List;

/** A topological shape holding its sub-shapes. */
public class ModelData_Shape {
    private final ModelData_ShapeType type;
    final List<ModelData_Shape> children = new ArrayList<>();

    public ModelData_Shape(ModelData_ShapeType type) {
        this.type = type;
    }

    public ModelData_ShapeType Type() {
        return type;
    }

    public void Append(ModelData_Shape child) {
        children.add(child);
    }

    /** Iterates the direct sub-shapes, or all sub-shapes of one type at any depth. */
    public static class Iterator {
        private final List<ModelData_Shape> shapes = new ArrayList<>();
        private int index;

        public Iterator(ModelData_Shape shape) {
            shapes.addAll(shape.children);
        }

        public Iterator(ModelData_Shape shape, ModelData_ShapeType type) {
            collect(shape, type);
        }

        private void collect(ModelData_Shape shape, ModelData_ShapeType type) {
            for (ModelData_Shape child : shape.children) {
                if (child.type == type) {
                    shapes.add(child);
                }
                collect(child, type);
            }
        }

        public boolean HasNext() {
            return index < shapes.size();
        }

        public ModelData_Shape Next() {
            return shapes.get(index++);
        }
    }
}
