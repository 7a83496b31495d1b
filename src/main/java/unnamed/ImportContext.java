package unnamed;

import cadex.ModelAlgo_BRepMesher;
import cadex.ModelAlgo_BRepMesherParameters;
import cadex.ModelData_Appearance;
import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Body;
import cadex.ModelData_BodyList;
import cadex.ModelData_Color;
import cadex.ModelData_IndexedTriangleSet;
import cadex.ModelData_Point;
import cadex.ModelData_PolyLineSet;
import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_PolyShapeList;
import cadex.ModelData_PolyVertexSet;
import cadex.ModelData_Transformation;

import geometry.Matrix4;

import java.awt.Color;
import java.nio.file.Path;

/**
 * One CAD import: the prefix and suffix of the record keys it writes, the part being converted, and the
 * conversion of a part's representations (mesh, or B-rep meshed here) into entities placed by the part's
 * transformation, each handed to the exporter that walks the model.
 */
public class ImportContext {
    private final String prefix;
    private final String suffix;
    private final ModelAlgo_BRepMesher mesher =
            new ModelAlgo_BRepMesher(new ModelAlgo_BRepMesherParameters(ModelAlgo_BRepMesherParameters.Granularity.Fine));
    private BaseExporter exporter;
    private int part;
    private int entitiesOfPart;

    public ImportContext(String prefix, String suffix) {
        this.prefix = prefix == null ? "" : prefix;
        this.suffix = suffix == null ? "" : suffix;
    }

    /** The prefix of the record keys. */
    public String getPrefix() {
        return prefix;
    }

    /** The suffix of the record keys. */
    public String getSuffix() {
        return suffix;
    }

    /** Starts the conversion of the part numbered {@code part} (from 1). */
    public void startPart(int part) {
        this.part = part;
        this.entitiesOfPart = 0;
    }

    public int getPart() {
        return part;
    }

    /** A part with both a B-rep and a mesh: the mesh is taken, else the B-rep is meshed. */
    public void convertPart(ModelData_BRepRepresentation brep, ModelData_PolyRepresentation poly, ModelData_Transformation transformation) {
        if (poly.Get().Size() > 0) {
            convertPart(poly, transformation, null);
        } else {
            convertPart(brep, transformation);
        }
    }

    /** A part with a B-rep only: every body is meshed and converted in its own colour. */
    public void convertPart(ModelData_BRepRepresentation brep, ModelData_Transformation transformation) {
        ModelData_BodyList bodies = brep.Get();
        for (long i = 0; i < bodies.Size(); i++) {
            ModelData_Body body = bodies.Access(i);
            convert(mesher.Compute(body), transformation, brep.Appearance(body));
        }
    }

    /** A part with a mesh only, in the given appearance where a shape has none of its own. */
    public void convertPart(ModelData_PolyRepresentation poly, ModelData_Transformation transformation, ModelData_Appearance appearance) {
        convert(poly.Get(), transformation, appearance);
    }

    private void convert(ModelData_PolyShapeList shapes, ModelData_Transformation transformation, ModelData_Appearance appearance) {
        for (long i = 0; i < shapes.Size(); i++) {
            ModelData_PolyVertexSet shape = shapes.Access(i);
            Entity entity = toEntity(shape, transformation);
            if (entity == null) {
                continue;
            }
            ModelData_Appearance own = shape.Appearance() != null ? shape.Appearance() : appearance;
            if (exporter != null) {
                Path texture = own == null ? null : exporter.getTexturePath(own);
                if (texture != null) {
                    entity.setAttachedFile(texture.toString());
                }
                exporter.writeItem(entity, colorOf(own), entitiesOfPart);
            }
            entitiesOfPart++;
        }
    }

    /** An entity holding the box of the shape's points placed by the transformation, or null for an empty shape. */
    static Entity toEntity(ModelData_PolyVertexSet shape, ModelData_Transformation transformation) {
        double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
        int points = 0;
        ModelData_IndexedTriangleSet triangles = ModelData_IndexedTriangleSet.Cast(shape);
        ModelData_PolyLineSet lines = ModelData_PolyLineSet.Cast(shape);
        if (triangles != null) {
            for (int v = 0; v < triangles.NumberOfVertices(); v++, points++) {
                include(box, triangles.Coordinate(v), transformation);
            }
        } else if (lines != null) {
            for (int l = 0; l < lines.NumberOfPolyLines(); l++) {
                for (int v = 0; v < lines.NumberOfVertices(l); v++, points++) {
                    include(box, lines.Coordinate(l, v), transformation);
                }
            }
        }
        if (points == 0) {
            return null;
        }
        Entity entity = new Entity();
        entity.setBounds(box[0], box[1], box[2], box[3], box[4], box[5]);
        entity.setPose(toMatrix(transformation));
        return entity;
    }

    private static void include(double[] box, ModelData_Point p, ModelData_Transformation transformation) {
        double[] x = { p.X() };
        double[] y = { p.Y() };
        double[] z = { p.Z() };
        transformation.Transform(x, y, z);
        box[0] = Math.min(box[0], x[0]);
        box[1] = Math.min(box[1], y[0]);
        box[2] = Math.min(box[2], z[0]);
        box[3] = Math.max(box[3], x[0]);
        box[4] = Math.max(box[4], y[0]);
        box[5] = Math.max(box[5], z[0]);
    }

    private static Matrix4 toMatrix(ModelData_Transformation t) {
        double[] rows = new double[16];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 4; c++) {
                rows[r * 4 + c] = t.Data(r, c);
            }
        }
        rows[15] = 1.0;
        return new Matrix4(rows);
    }

    private static Color colorOf(ModelData_Appearance appearance) {
        ModelData_Color c = new ModelData_Color();
        return appearance != null && appearance.ToColor(c) ? new Color(c.R(), c.G(), c.B()) : null;
    }
}
