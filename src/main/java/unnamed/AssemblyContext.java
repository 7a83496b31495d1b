package unnamed;

import cadex.ModelData_Assembly;

import java.awt.Color;

/** An assembly being walked by the importer: its name and its colour (null when it has none). */
public class AssemblyContext {
    final String name;
    final Color color;
    private final ModelData_Assembly assembly;

    public AssemblyContext(ModelData_Assembly assembly) {
        this.assembly = assembly;
        this.name = assembly.Name().toString();
        this.color = ModelImporter.colorOf(assembly);
    }

    /** Whether the walk leaves this assembly (and not another one). */
    public boolean matches(ModelData_Assembly other) {
        return other == assembly || (other != null && name.equals(other.Name().toString()));
    }
}
