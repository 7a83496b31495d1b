package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Model$ElementVisitor;

import java.awt.Color;
import java.nio.file.Path;

/**
 * Walks a CAD model (as its element visitor) and writes what it finds: the import context converts the parts
 * into entities and hands each to {@link #writeItem}.
 */
public abstract class BaseExporter extends ModelData_Model$ElementVisitor {

    /** The texture file found for the appearance, or null. */
    public abstract Path getTexturePath(ModelData_Appearance appearance);

    /** Whether the model tree is written flat (no assembly nodes). */
    protected abstract boolean isFlattened();

    /**
     * Writes an entity converted from the current part, in the colour given (null: its own); {@code fallbackIndex}
     * numbers the entities of one part for their default names.
     */
    public abstract void writeItem(Entity entity, Color color, int fallbackIndex);
}
