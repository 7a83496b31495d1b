package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Instance;
import cadex.ModelData_Model$ElementVisitor;
import cadex.ModelData_Part;
import cadex.ModelData_TextureSet;
import cadex.ModelData_TextureSet$TextureIterator;
import cadex.ModelData_Transformation;

import geometry.Matrix4;
import geometry.Point3;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Walks a CAD model and has the converter turn the representations of every part into shapes, each placed by the
 * transformations of the instances above it; the shapes are written to the model stream as {@link ImportLoader}
 * reads it: a header (job, session and output name), an empty group tree, then one item record per shape up to the
 * end marker that the converter writes.
 */
public class ShapeBuilder extends ModelData_Model$ElementVisitor {

    private final boolean useMainColor;
    private final boolean textureImages;
    private final ModelConverter converter;
    private final ByteWriter writer;

    private final Deque<ModelData_Transformation> transforms = new ArrayDeque<>();
    private final Map<ModelData_Appearance, Path> texturePaths = new HashMap<>();
    private int parts;

    public ShapeBuilder(String jobId, boolean hybridMesh, DocumentRef options, boolean useMainColor, boolean textureImages,
            boolean smoothing, Matrix4 transform, App context, ModelConverter converter, boolean keepEdges,
            boolean smoothShading, boolean mirrored, ByteWriter writer, String sessionId, String outputName, boolean ready) {
        this.useMainColor = useMainColor;
        this.textureImages = textureImages;
        this.converter = converter;
        this.writer = writer;
        transforms.push(new ModelData_Transformation());
        try {
            writer.writeInt(3);
            for (String text : new String[] { "job", jobId, "session", sessionId, "name", outputName }) {
                writer.writeUTF(text == null ? "" : text);
            }
            writer.writeInt(0);
            writer.writeBoolean(false);
        }
        catch (IOException ex) {
            Log.logger.error(Log.describe(ex));
        }
    }

    @Override
    public void Apply(ModelData_Part part) {
        if (textureImages) {
            findTexture(part.Appearance());
        }
        part.Accept(new RepresentationApplier(transforms.peek(), useMainColor, false, converter, part.Appearance()));
        converter.reportProgress(++parts);
    }

    @Override
    public boolean VisitEnter(ModelData_Instance instance) {
        ModelData_Transformation local = instance.HasTransformation() ? instance.Transformation() : new ModelData_Transformation();
        transforms.push(transforms.peek().Multiplied(local));
        return true;
    }

    @Override
    public void VisitLeave(ModelData_Instance instance) {
        transforms.pop();
    }

    /** Writes the item record of a converted shape (as {@link ItemReader} reads it) to the model stream. */
    public void addShape(Item2 shape, Color color) {
        if (shape == null) {
            return;
        }
        try {
            writer.writeUTF(shape.getName() == null ? "" : shape.getName());
            writer.writeLong(shape.getId());
            writer.writeInt((int) shape.getGroupId());
            writer.writeInt(shape.getTypeId());
            Point3 origin = shape.getOrigin();
            writer.writeDouble(origin.x);
            writer.writeDouble(origin.y);
            writer.writeDouble(origin.z);
            writer.writeDouble(shape.getLength());
        }
        catch (IOException ex) {
            Log.logger.error(Log.describe(ex));
        }
    }

    /** Keeps the first texture file of the appearance that exists on disk. */
    private void findTexture(ModelData_Appearance appearance) {
        ModelData_TextureSet set = appearance == null ? null : appearance.TextureSet();
        if (set == null || texturePaths.containsKey(appearance)) {
            return;
        }
        ModelData_TextureSet$TextureIterator it = new ModelData_TextureSet$TextureIterator(set);
        while (it.HasNext()) {
            Path path = Paths.get(it.Next().Name().toString());
            if (Files.isRegularFile(path)) {
                texturePaths.put(appearance, path);
                return;
            }
        }
    }

    /** The texture file of the appearance, or null when it has none. */
    public Path getTexturePath(ModelData_Appearance appearance) {
        return appearance == null ? null : texturePaths.get(appearance);
    }
}
