/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

/** A triangle mesh: vertices, normals and texture coordinates with per-corner indices. */
public class ModelData_IndexedTriangleSet extends ModelData_PolyVertexSet {
    private static final long TYPE_ID = 1;
    private final ModelData_Point[] coordinates;
    private final int[][] coordinateIndices;
    private final ModelData_Vectorf[] normals;
    private final int[][] normalIndices;
    private final ModelData_Point2d[] uvCoordinates;
    private final int[][] uvIndices;

    public ModelData_IndexedTriangleSet(ModelData_Point[] coordinates, int[][] coordinateIndices, ModelData_Vectorf[] normals,
            int[][] normalIndices, ModelData_Point2d[] uvCoordinates, int[][] uvIndices) {
        this.coordinates = coordinates;
        this.coordinateIndices = coordinateIndices;
        this.normals = normals == null ? new ModelData_Vectorf[0] : normals;
        this.normalIndices = normalIndices;
        this.uvCoordinates = uvCoordinates == null ? new ModelData_Point2d[0] : uvCoordinates;
        this.uvIndices = uvIndices;
    }

    public static long GetTypeId() {
        return TYPE_ID;
    }

    public static ModelData_IndexedTriangleSet Cast(ModelData_PolyVertexSet set) {
        return set instanceof ModelData_IndexedTriangleSet ? (ModelData_IndexedTriangleSet) set : null;
    }

    @Override
    public long TypeId() { return TYPE_ID; }

    public int NumberOfVertices() { return coordinates.length; }
    public ModelData_Point Coordinate(int i) { return coordinates[i]; }
    public int NumberOfNormals() { return normals.length; }
    public ModelData_Vectorf Normal(int i) { return normals[i]; }
    public boolean HasUVCoordinates() { return uvCoordinates.length > 0; }
    public int NumberOfUVCoordinates() { return uvCoordinates.length; }
    public ModelData_Point2d UVCoordinate(int i) { return uvCoordinates[i]; }
    public int NumberOfFaces() { return coordinateIndices.length; }
    public int CoordinateIndex(int face, int corner) { return coordinateIndices[face][corner]; }
    public int NormalIndex(int face, int corner) { return normalIndices == null ? -1 : normalIndices[face][corner]; }
    public int UVCoordinateIndex(int face, int corner) { return uvIndices == null ? -1 : uvIndices[face][corner]; }
}
