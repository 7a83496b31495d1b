/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named values of a scene graph element. */
public class ModelData_PropertyTable {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void Add(Base_UTF16String name, Object value) {
        values.put(name.toString(), value);
    }

    /** Visitor of the values of the table. */
    public static class VoidVisitor {
        public void Apply(Base_UTF16String name, Object value) {
        }
    }

    public void Accept(VoidVisitor visitor) {
        values.forEach((k, v) -> visitor.Apply(new Base_UTF16String(k), v));
    }
}
