package unnamed;

import cadex.ModelData_Assembly;

import java.awt.Color;

/** An assembly being walked by the importer: its name and its colour (null when it has none). */
public class AssemblyContext {
    final String a;
    final Color b;
    private final ModelData_Assembly assembly;

    public AssemblyContext(ModelData_Assembly assembly) {
        this.assembly = assembly;
        this.a = assembly.Name().toString();
        this.b = ModelImporter.colorOf(assembly);
    }

    /** Whether the walk leaves this assembly (and not another one). */
    public boolean matches(ModelData_Assembly other) {
        return other == assembly || (other != null && a.equals(other.Name().toString()));
    }
}
