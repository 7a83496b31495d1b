package unnamed;

import cadex.Base_ProgressStatus;
import cadex.Base_Reader;
import cadex.Base_UTF16String;
import cadex.ModelAlgo_BRepMesher;
import cadex.ModelAlgo_BRepMesherParameters;
import cadex.ModelAlgo_BoundingBox;
import cadex.ModelData_Appearance;
import cadex.ModelData_Axis2Placement;
import cadex.ModelData_Axis3Placement;
import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Body;
import cadex.ModelData_BodyList;
import cadex.ModelData_BodyType;
import cadex.ModelData_Box2d;
import cadex.ModelData_Circle;
import cadex.ModelData_Color;
import cadex.ModelData_Curve;
import cadex.ModelData_CylindricalSurface;
import cadex.ModelData_Direction;
import cadex.ModelData_Edge;
import cadex.ModelData_Ellipse;
import cadex.ModelData_Face;
import cadex.ModelData_IndexedTriangleSet;
import cadex.ModelData_Line;
import cadex.ModelData_Model;
import cadex.ModelData_Plane;
import cadex.ModelData_Point;
import cadex.ModelData_Point2d;
import cadex.ModelData_PolyLineSet;
import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_PolyShapeList;
import cadex.ModelData_PolyVertexSet;
import cadex.ModelData_Shape;
import cadex.ModelData_ShapeType;
import cadex.ModelData_Surface;
import cadex.ModelData_SurfaceType;
import cadex.ModelData_Transformation;
import cadex.ModelData_Vector;
import cadex.ModelData_Vectorf;

import annotations.NonNull;

import geometry.Matrix4;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point2f;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import org.jogamp.vecmath.Vector3f;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.vecmath.TexCoord2f;

public class ModelConverter {
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[65];
        int count = decodeChunks("", '\u0003', 103, decoded, 0);
        decodeChunks("", '\u0002', 44, decoded, count);
        STRINGS = decoded;
    }

    // Reads length-prefixed chunks from the packed text and unmasks each of them
    private static int decodeChunks(String packed, char firstLength, int key, String[] target, int count) {
        int position = -1;
        char chunkLength = firstLength;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ maskFor(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(position);
        }
    }

    private static int maskFor(int index) {
        switch (index % 7) {
            case 0:
                return 47;
            case 1:
                return 57;
            case 2:
                return 78;
            case 3:
                return 51;
            case 4:
                return 72;
            case 5:
                return 41;
            default:
                return 46;
        }
    }

    private ModelAlgo_BRepMesherParameters mesherParameters = new ModelAlgo_BRepMesherParameters(ModelAlgo_BRepMesherParameters.Granularity.Fine);

    public static double originX = 0;
    public static double originY = 0;
    public static Point32 anchorPoint = null;

    private static App context;

    private static Directory directory;

    private ShapeBuilder shapeBuilder;

    private Matrix4 transformMatrix;
    private boolean smoothShading;
    private boolean keepEdges;
    private boolean mirrored;
    private boolean texturesEnabled;

    private ByteWriter writer;
    private ByteArrayOutputStream buffer;
    private String sessionId;
    private String outputName;
    private boolean ready;

    public ByteArrayOutputStream getBuffer() {
        return buffer;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getOutputName() {
        return outputName;
    }

    public boolean isReady() {
        return ready;
    }



    final ExecutorService executor = Executors.newWorkStealingPool(2);

    private static final Map<String, Class<? extends Base_Reader>> readerRegistry = new HashMap<>();
    public static int shapeCount = 0;
    public static int lineCount = 0;
    public static int pointCount = 0;
    public static int meshCount = 0;

    static final Vector3 scratchVector = new Vector3(0.0, 0.0, 0.0);

    Consumer<Float> progressListener;
    private int totalItems;

    public ModelConverter(String filePath, @NonNull PluginDescriptor pluginDescriptor, ModelData_Model model, Directory directory) {
        int threads = SystemInfo.getCount();

        if (pluginDescriptor.getProgressMonitor() != null) {
            pluginDescriptor.getProgressMonitor().setProgress(0);
            progressListener = progress -> pluginDescriptor.getProgressMonitor().updateProgress(progress);
        }

        if (!readModelFile(filePath, model)) {
            Log.logger.error(STRINGS[43] + filePath);
        }

        ModelConverter.context = pluginDescriptor.getContext();
        ModelConverter.directory = directory;

        this.transformMatrix = pluginDescriptor.getTransform();
        this.smoothShading = pluginDescriptor.isSmoothShading();
        this.keepEdges = pluginDescriptor.isKeepEdges();
        this.mirrored = pluginDescriptor.isMirrored();

        this.sessionId = Session.getId();
        this.outputName = STRINGS[56];
        this.buffer = new ByteArrayOutputStream();
        this.writer = new ByteWriter(buffer);
        this.ready = true;

        this.texturesEnabled = pluginDescriptor.isTexturesEnabled();

        if (ObservableNode.getPool() == null) {
            threads++;
            SystemInfo.setCount(threads);
        }
    }

    /**
     * Converts the given body to a list of mesh shapes
     *
     * @param body           to be converted
     * @param transformation transformation to be applied to the body
     *
     * @return converted shapes list
     */
    ArrayList<Item2> convertBody(ModelData_Body body, ModelData_Transformation transformation, ModelData_Appearance appearance, Color color) {
        return meshBody(body, transformation, appearance, color);
    }

    ArrayList<Item2> convertBodyFaces(ModelData_Body body, ModelData_Transformation transformation, ModelData_Appearance appearance, Color color) {
        ArrayList<PropertyMap> cylindricalSurfaces = null;
        ArrayList<PropertyMap> planes = null;

        boolean result = true;
        double radius = Double.NEGATIVE_INFINITY;
        Point32 location = null;
        Vector3 axis = null;
        Point2d bounds = null;
        OrthonormalFrame localFrame = null;

        // Primary loop
        ModelData_Shape.Iterator faceIterator = new ModelData_Shape.Iterator(body, ModelData_ShapeType.ModelData_ST_Face);
        while (faceIterator.HasNext()) {
            ModelData_Face face = ModelData_Face.Cast(faceIterator.Next());
            ModelData_Surface surface = face.Surface();
            ModelData_Box2d box2d = new ModelData_Box2d();
            ModelAlgo_BoundingBox.Compute(face, box2d);

            if (result) {
                switch (surface.Type()) {
                    case ModelData_ST_Plane: {
                        String label = STRINGS[37];
                        if (planes == null)
                            planes = new ArrayList<>();

                        ModelData_Plane planeSurface = ModelData_Plane.Cast(surface);
                        ModelData_Direction planeDirection = planeSurface.Direction();
                        final double dirX = planeDirection.X();
                        final double dirY = planeDirection.Y();
                        final double dirZ = planeDirection.Z();

                        ModelData_Axis3Placement planePlacement = planeSurface.Position();
                        final double planeX = planePlacement.Location().X();
                        final double planeY = planePlacement.Location().Y();
                        final double planeZ = planePlacement.Location().Z();

                        PropertyMap entry = new PropertyMap();
                        planes.add(entry);
                        OrthonormalFrame planeFrame = new OrthonormalFrame();
                        entry.put(STRINGS[49], planeFrame);
                        planeFrame.setLocation(planeX, planeY, planeZ);
                        planeFrame.setDirection(dirX, dirY, dirZ, true);
                        entry.put(STRINGS[25], new ArrayList());
                        entry.put(STRINGS[58], new ArrayList());

                        ModelData_Point2d minCorner = box2d.MinCorner();
                        ModelData_Point2d maxCorner = box2d.MaxCorner();
                        final double minU = minCorner.X();
                        final double maxU = maxCorner.X();
                        final double minV = minCorner.Y();
                        final double maxV = maxCorner.Y();

                        break;
                    }
                    case ModelData_ST_Cone: {
                        String label = STRINGS[24];
                        result = false;
                        break;
                    }
                    case ModelData_ST_Cylinder: {
                        String label = STRINGS[36];
                        ModelData_CylindricalSurface cylindricalSurface = ModelData_CylindricalSurface.Cast(surface);

                        // Check radius
                        if (radius == Double.NEGATIVE_INFINITY) {
                            radius = cylindricalSurface.Radius();
                        } else if (radius != cylindricalSurface.Radius()) {
                            result = false;
                        }

                        if (result) {
                            // Check location
                            ModelData_Axis3Placement surfacePlacement = cylindricalSurface.Position();
                            final double pointX = surfacePlacement.Location().X();
                            final double pointY = surfacePlacement.Location().Y();
                            final double pointZ = surfacePlacement.Location().Z();

                            if (location == null) {
                                location = new Point32(pointX, pointY, pointZ);
                            } else {
                                final double dist3 = GeometryMath.distance3d(location.x, location.y, location.z, pointX, pointY, pointZ);
                                if (dist3 > FittingTuning.tolerance)
                                    result = false;
                            }
                        }

                        if (result) {
                            // Check cylindrical surface axis
                            final ModelData_Direction surfaceDir3 = cylindricalSurface.Direction();
                            final double surfaceDirX = surfaceDir3.X();
                            final double surfaceDirY = surfaceDir3.Y();
                            final double surfaceDirZ = surfaceDir3.Z();

                            if (axis == null) {
                                axis = new Vector3(surfaceDirX, surfaceDirY, surfaceDirZ);
                            } else {
                                final double dist3 = GeometryMath.distance3d(axis.x, axis.y, axis.z, surfaceDirX, surfaceDirY, surfaceDirZ);
                                if (dist3 > FittingTuning.tolerance)
                                    result = false;
                            }

                        }

                        if (result) {
                            // Check cylindrical surface bounds (height)
                            ModelData_Point2d minPoint2 = box2d.MinCorner();
                            ModelData_Point2d maxPoint2 = box2d.MaxCorner();
                            final double minY = minPoint2.Y();
                            final double maxY = maxPoint2.Y();

                            if (bounds == null) {
                                bounds = new Point2d(minY, maxY);
                            } else {
                                final double dist = GeometryMath.distance2d(bounds.x, bounds.y, minY, maxY);
                                if (dist > FittingTuning.tolerance)
                                    result = false;
                            }
                        }

                        if (result) {
                            // Local frame
                            ModelData_Point2d min2 = box2d.MinCorner();
                            ModelData_Point2d max2 = box2d.MaxCorner();
                            final double minX = min2.X();
                            final double maxX = max2.X();

                            if (localFrame == null) {
                                localFrame = new OrthonormalFrame();
                                localFrame.setOrigin(location);
                                localFrame.setAxis(axis, true);
                            }

                            if (cylindricalSurfaces == null)
                                cylindricalSurfaces = new ArrayList<>();
                            PropertyMap entry = new PropertyMap();
                            cylindricalSurfaces.add(entry);
                            entry.put(STRINGS[32], minX);
                            entry.put(STRINGS[18], maxX);
                            entry.put(STRINGS[25], new ArrayList());
                        }

                        break;
                    }
                    case ModelData_ST_Sphere: {
                        String label = STRINGS[64];
                        result = false;
                        break;
                    }
                    case ModelData_ST_Torus: {
                        String label = STRINGS[55];
                        result = false;
                        break;
                    }
                    case ModelData_ST_LinearExtrusion: {
                        String label = STRINGS[19];
                        result = false;
                        break;
                    }
                    case ModelData_ST_Revolution: {
                        String label = STRINGS[52];
                        result = false;
                        break;
                    }
                    case ModelData_ST_Bezier: {
                        String label = STRINGS[33];
                        result = false;
                        break;
                    }
                    case ModelData_ST_BSpline: {
                        String label = STRINGS[9];
                        result = false;
                        break;
                    }
                    case ModelData_ST_Offset: {
                        String label = STRINGS[10];
                        result = false;
                        break;
                    }
                    case ModelData_ST_Trimmed: {
                        String label = STRINGS[23];
                        result = false;
                        break;
                    }
                    case ModelData_SrfT_Undefined: {
                        String label = STRINGS[57];
                        result = false;
                        break;
                    }
                    default: {
                        String label = "";
                        result = false;
                        break;
                    }
                }
            }

            if (!result) {
                return meshBody(body, transformation, appearance, color);
            }

            PropertyMap arc = null;
            if (cylindricalSurfaces != null) {
                arc = cylindricalSurfaces.get(cylindricalSurfaces.size() - 1);
            }

            PropertyMap plane = null;
            if (planes != null) {
                plane = planes.get(planes.size() - 1);
            }

            // Check every edge of the face's wires against the collected surfaces
            PropertyMap ellipse = plane;
            ModelData_Shape.Iterator wiresIt = new ModelData_Shape.Iterator(face);
            double[] uf = new double[1];
            double[] ul = new double[1];
            Point32 position = new Point32();
            while (wiresIt.HasNext()) {
                ModelData_Shape.Iterator edgesIt = new ModelData_Shape.Iterator(wiresIt.Next());

                while (edgesIt.HasNext()) {
                    ModelData_Edge edge = ModelData_Edge.Cast(edgesIt.Next());

                    if (edge.IsDegenerated()) {
                        result = false;
                        break;
                    }

                    ModelData_Curve curve = edge.Curve(uf, ul);

                    switch (curve.Type()) {
                        case ModelData_CT_Line: {
                            String label = STRINGS[38];
                            ModelData_Line line = ModelData_Line.Cast(curve);
                            switch (surface.Type()) {
                                case ModelData_ST_Cylinder: {
                                    ModelData_Direction lineDirection = line.Direction();
                                    Vector3 transformedLineDirection = localFrame.toLocalDirection(lineDirection.X(), lineDirection.Y(), lineDirection.Z());

                                    if (Math.abs(transformedLineDirection.x) > FittingTuning.xTolerance || Math.abs(transformedLineDirection.y) > FittingTuning.tolerance) {
                                        result = false;
                                        break;
                                    }

                                    final double u0 = uf[0];
                                    final double u1 = ul[0];
                                    final String data = STRINGS[13];
                                    ((ArrayList) arc.get(STRINGS[25])).add(data);
                                    break;
                                }
                                case ModelData_ST_Plane:
                                    result = false;
                                    break;
                                default:
                                    break;
                            }

                            break;
                        }
                        case ModelData_CT_Ellipse: {
                            String label = STRINGS[59];
                            ModelData_Ellipse.Cast(curve);
                            result = false;
                            break;
                        }
                        case ModelData_CT_Circle: {
                            String label = STRINGS[29];
                            ModelData_Circle circle = ModelData_Circle.Cast(curve);
                            switch (surface.Type()) {
                                case ModelData_ST_Cylinder: {
                                    if (circle.Radius() != radius) {
                                        result = false;
                                        break;
                                    }

                                    ModelData_Axis2Placement circlePlacement = circle.Position();
                                    double cx = circlePlacement.Location().X();
                                    double cy = circlePlacement.Location().Y();
                                    double cz = circlePlacement.Location().Z();

                                    localFrame.toLocal(cx, cy, cz, position);

                                    if (Math.abs(position.x) > FittingTuning.tolerance || Math.abs(position.y) > FittingTuning.tolerance) {
                                        result = false;
                                        break;
                                    }

                                    final double u0 = uf[0];
                                    final double u1 = ul[0];
                                    String data = null;

                                    if (Math.abs(bounds.x - position.z) < FittingTuning.tolerance) {
                                        data = STRINGS[5];
                                    } else if (Math.abs(bounds.y - position.z) < FittingTuning.tolerance) {
                                        data = STRINGS[60];
                                    } else {
                                        result = false;
                                        break;
                                    }

                                    ((ArrayList) arc.get(STRINGS[25])).add(data);
                                    break;
                                }
                                case ModelData_ST_Plane: {
                                    if (circle.Radius() != radius) {
                                        result = false;
                                        break;
                                    }

                                    ModelData_Axis2Placement circlePlacement = circle.Position();
                                    double cx = circlePlacement.Location().X();
                                    double cy = circlePlacement.Location().Y();
                                    double cz = circlePlacement.Location().Z();

                                    localFrame.toLocal(cx, cy, cz, position);

                                    if (Math.abs(position.x) > FittingTuning.xTolerance || Math.abs(position.y) > FittingTuning.tolerance) {
                                        result = false;
                                        break;
                                    }

                                    final double u0 = uf[0];
                                    final double u1 = ul[0];
                                    String data = null;

                                    if (Math.abs(bounds.x - position.z) < FittingTuning.tolerance) {
                                        data = STRINGS[34];
                                    } else if (Math.abs(bounds.y - position.z) < FittingTuning.tolerance) {
                                        data = STRINGS[11];
                                    } else {
                                        result = false;
                                        break;
                                    }

                                    ((ArrayList) ellipse.get(STRINGS[25])).add(data);
                                    ((ArrayList) ellipse.get(STRINGS[58])).add(new Point2f((float) u0, (float) u1));
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case ModelData_CT_Hyperbola: {
                            String label = STRINGS[4];
                            result = false;
                            break;
                        }
                        case ModelData_CT_Parabola: {
                            String label = STRINGS[62];
                            result = false;
                            break;
                        }
                        case ModelData_CT_Bezier: {
                            String label = STRINGS[46];
                            result = false;
                            break;
                        }
                        case ModelData_CT_BSpline: {
                            String label = STRINGS[61];
                            result = false;
                            break;
                        }
                        case ModelData_CT_Offset: {
                            String label = STRINGS[2];
                            result = false;
                            break;
                        }
                        case ModelData_CT_Trimmed: {
                            String label = STRINGS[31];
                            result = false;
                            break;
                        }
                        case ModelData_CT_Undefined: {
                            String label = STRINGS[27];
                            result = false;
                            break;
                        }
                        case ModelData_CT_UserDefined: {
                            String label = STRINGS[1];
                            result = false;
                            break;
                        }
                        default: {
                            String label = "";
                            result = false;
                            break;
                        }
                    }

                    if (!result)
                        break;
                }

                if (!result)
                    break;
            }

            if (!result) {
                return meshBody(body, transformation, appearance, color);
            }
        }

        PropertyMap surfaceGroup = null;
        if (result)
            surfaceGroup = convertSurfaceGroup(radius, axis, location, bounds, localFrame, cylindricalSurfaces, planes);

        if (surfaceGroup != null) {

            final double tubeRadius = (double) surfaceGroup.get(STRINGS[28]);
            final Point32 anchorPoint = (Point32) surfaceGroup.get(STRINGS[14]);
            final Point32 bottomPoint = (Point32) surfaceGroup.get(STRINGS[63]);
            final boolean closed = (boolean) surfaceGroup.get(STRINGS[42]);

            Point32 actualAnchorPoint = transformPoint(anchorPoint.x, anchorPoint.y, anchorPoint.z);
            Point32 actualBottomPoint = transformPoint(bottomPoint.x, bottomPoint.y, bottomPoint.z);

            double scaledRadius = tubeRadius / 1000.0;

            if (transformMatrix != null) {
                Vector3f zeroVector = new Vector3f((float) scaledRadius, 0.0f, 0.0f);
                transformMatrix.transform(zeroVector);
                scaledRadius = zeroVector.length();
            }

            Span iw = new Span(context, directory);
            iw.setEnds(actualAnchorPoint, actualBottomPoint, scaledRadius);
            iw.update();
            iw.refresh();

            ArrayList<Item2> list = new ArrayList<>();
            list.add(iw);
            shapeCount++;

            return list;
        }

        return meshBody(body, transformation, appearance, color);
    }

    private Point32 transformPoint(double x, double y, double z) {
        double ax = x / 1000.0;
        double ay = y / 1000.0;
        double az = z / 1000.0;

        double cx = AxisAngleSolver.transformX(ax, ay, az, 1.0, transformMatrix);
        double cy = AxisAngleSolver.transformY(ax, ay, az, 1.0, transformMatrix);
        double cz = AxisAngleSolver.transformZ(ax, ay, az, 1.0, transformMatrix);

        return new Point32(cx, cy, cz);
    }

    private static PropertyMap convertSurfaceGroup(double radius, Vector3 axis, Point32 location, Point2d bounds, OrthonormalFrame localFrame, ArrayList<PropertyMap> cylindricalSurfaces, ArrayList<PropertyMap> planes) {
        // Mark the angles covered by the cylindrical surfaces, one flag per degree.
        // Abort if a surface does not have the expected edge layout
        final int pointsNumber = 360;
        boolean points[] = new boolean[pointsNumber];

        for (PropertyMap entry : cylindricalSurfaces) {
            ArrayList<String> edges = (ArrayList<String>) entry.get(STRINGS[22]);

            int firstKind = 0;
            int secondKind = 0;
            int thirdKind = 0;
            int total = 0;

            if (edges != null) {
                for (String edge : edges) {
                    if (edge.equals(STRINGS[40])) {
                        thirdKind++;
                    } else if (edge.equals(STRINGS[41])) {
                        secondKind++;
                    } else if (edge.equals(STRINGS[50])) {
                        firstKind++;
                    }
                    total++;
                }
            }

            if (total != 4 || firstKind != 1 || secondKind != 1 || thirdKind != 2) {
                return null;
            }

            double u0 = entry.getDouble(STRINGS[8], 0.0);
            double u1 = entry.getDouble(STRINGS[39], 0.0);

            // Radians to degrees
            int n0 = (int) (u0 * 57.29577951308232);
            int n1 = (int) (u1 * 57.29577951308232);

            if (n1 < n0)
                n1 += 360;

            for (int i = n0; i <= n1; i++) {
                points[i % 360] = true;
            }
        }

        int n = 0;
        for (int i = 0; i < pointsNumber; i++) {
            if (!points[i])
                n++;
        }

        if (n > 0) {
            return null;
        }

        // No more than two planes are accepted
        if (planes != null && planes.size() > 2) {
            return null;
        }

        boolean closed = false;

        // Check planes
        if (planes != null && planes.size() == 2) {
            closed = true;

            Iterator<PropertyMap> it = planes.iterator();
            while (it.hasNext()) {
                PropertyMap entry = it.next();

                ArrayList<String> lines = (ArrayList<String>) entry.get(STRINGS[25]);

                if (lines == null)
                    return null;
                ArrayList<Point2f> ranges = (ArrayList<Point2f>) entry.get(STRINGS[26]);
                if (ranges == null)
                    return null;

                int n01 = 0;
                int n10 = 0;
                int n11 = 0;

                if (lines != null) {
                    Iterator<String> itt = lines.iterator();
                    while (itt.hasNext()) {
                        String line = itt.next();

                        if (line.equals(STRINGS[20])) {
                            n01++;
                        } else if (line.equals(STRINGS[17])) {
                            n10++;
                        }
                        n11++;
                    }
                }

                if (n11 != 2)
                    return null;

                if ((n01 != 2) && (n10 != 2))
                    return null;

                for (int i = 0; i < 360; i++) {
                    points[i] = false;
                }

                Iterator<Point2f> rangeIt = ranges.iterator();
                while (rangeIt.hasNext()) {
                    Point2f range = rangeIt.next();

                    double y0 = range.x;
                    double y1 = range.y;

                    int n0 = (int) (y0 * 57.29577951308232);
                    int n1 = (int) (y1 * 57.29577951308232);

                    if (n1 < n0)
                        n1 += 360;

                    for (int i = n0; i <= n1; i++) {
                        points[i % 360] = true;
                    }
                }

                int m = 0;
                for (int i = 0; i < pointsNumber; i++) {
                    if (!points[i])
                        m++;
                }

                if (m > 0) {
                    return null;
                }
            }
        }

        //  Provide surface group properties
        PropertyMap surfaceGroup = new PropertyMap();
        surfaceGroup.put(STRINGS[45], radius);
        surfaceGroup.put(STRINGS[54], GeometryMath.pointOnAxis(location, axis, bounds.x));
        surfaceGroup.put(STRINGS[3], GeometryMath.pointOnAxis(location, axis, bounds.y));
        surfaceGroup.put(STRINGS[48], closed);

        return surfaceGroup;
    }

    protected ArrayList<Item2> meshBody(ModelData_Body body, ModelData_Transformation transformation, ModelData_Appearance appearance, Color color) {
        boolean hybridMesh = true;

        // Cylindrical or trimmed faces turn the hybrid mesh off
        ModelData_Shape.Iterator faceIterator = new ModelData_Shape.Iterator(body, ModelData_ShapeType.ModelData_ST_Face);
        while (faceIterator.HasNext()) {
            ModelData_Face face = ModelData_Face.Cast(faceIterator.Next());
            ModelData_Surface surface = face.Surface();

            if (surface.Type() == ModelData_SurfaceType.ModelData_ST_Cylinder || surface.Type() == ModelData_SurfaceType.ModelData_ST_Trimmed) {
                hybridMesh = false;
                break;
            }
        }

        ModelData_BRepRepresentation brepRepresentation = new ModelData_BRepRepresentation(body);
        ModelData_Appearance brepAppearance = brepRepresentation.Appearance(body);

        Color awtColor = null;
        ModelData_Color modelDataColor = new ModelData_Color();

        if (brepAppearance != null) {
            if (brepAppearance.ToColor(modelDataColor)) {
                awtColor = new Color(modelDataColor.R(), modelDataColor.G(), modelDataColor.B());
            }
        }

        ModelData_PolyShapeList meshList = new ModelAlgo_BRepMesher(mesherParameters).Compute(body);
        ArrayList<Item2> list = new ArrayList<>();

        for (long i = 0; i < meshList.Size(); i++) {
            ModelData_PolyVertexSet shape = meshList.Access(i);
            Item2 shapeItem = null;

            if (shape.TypeId() == ModelData_IndexedTriangleSet.GetTypeId()) {
                shapeItem = convertTriangleSet(shape, transformation, hybridMesh, appearance);
            } else if (shape.TypeId() == ModelData_PolyLineSet.GetTypeId()) {
                shapeItem = convertPolyLines(ModelData_PolyLineSet.Cast(shape), transformation);
            } else {
                Log.logger.info(STRINGS[12] + shape.TypeId());
            }

            if (shapeItem != null) {
                final boolean colorFriendlyShape = !STRINGS[53].equals(shapeItem.getKind());

                if (awtColor != null) {
                    shapeItem.setColor(awtColor, false, false);
                }

                list.add(shapeItem);
                shapeBuilder.addShape(shapeItem, color);
            }
        }

        return list;
    }

    private Item2 convertPolyLines(ModelData_PolyLineSet polyLineSet, ModelData_Transformation transformation) {
        if (polyLineSet != null) {
            ArrayList<Point3f> points = new ArrayList<>();

            double[] x = new double[1];
            double[] y = new double[1];
            double[] z = new double[1];

            for (int i = 0; i < polyLineSet.NumberOfPolyLines(); i++) {
                for (int j = 0; j < polyLineSet.NumberOfVertices(i); j++) {
                    ModelData_Point p0 = polyLineSet.Coordinate(i, j);
                    x[0] = p0.X();
                    y[0] = p0.Y();
                    z[0] = p0.Z();

                    transformation.Transform(x, y, z);

                    double ax = x[0] / 1000.0;
                    double ay = y[0] / 1000.0;
                    double az = z[0] / 1000.0;

                    double cx = AxisAngleSolver.transformX(ax, ay, az, 1.0, transformMatrix);
                    double cy = AxisAngleSolver.transformY(ax, ay, az, 1.0, transformMatrix);
                    double cz = AxisAngleSolver.transformZ(ax, ay, az, 1.0, transformMatrix);

                    points.add(new Point3f((float) cx, (float) cy, (float) cz));
                }
            }

            Item2 shape = new EditableShape(context, directory);
            ((EditableShape) shape).setPoints(points);
            shape.refresh();

            return shape;
        }

        return null;
    }

    private Item2 convertTriangleSet(ModelData_PolyVertexSet vertexSet, ModelData_Transformation transformation, boolean hybridMesh, ModelData_Appearance appearance) {

        Path texturePath = shapeBuilder.getTexturePath(appearance);
        String textureMapId = null;
        AppearanceBuilder textureMap = null;

        if (texturePath != null) {
            textureMapId = STRINGS[15];
            textureMap = AppearanceBuilder.create(textureMapId, false, texturePath.toString());
        }

        ArrayList<Point32> point32s = new ArrayList<>();
        ArrayList<Vector3f> normals = new ArrayList<>();
        ArrayList<TexCoord2f> uvs = new ArrayList<>();

        ArrayList<FaceGroup> faceGroups = new ArrayList<>();
        FaceGroup faceGroup = new FaceGroup("");
        faceGroups.add(faceGroup);

        ModelData_IndexedTriangleSet iTriangleSet = ModelData_IndexedTriangleSet.Cast(vertexSet);

        for (int i = 0; i < iTriangleSet.NumberOfVertices(); ++i) {
            ModelData_Point vertex = iTriangleSet.Coordinate(i);
            double[] x = new double[1];
            double[] y = new double[1];
            double[] z = new double[1];

            x[0] = vertex.X();
            y[0] = vertex.Y();
            z[0] = vertex.Z();

            transformation.Transform(x, y, z);

            double ax = x[0] / 1000.0;
            double ay = y[0] / 1000.0;
            double az = z[0] / 1000.0;

            double cx = AxisAngleSolver.transformX(ax, ay, az, 1.0, transformMatrix);
            double cy = AxisAngleSolver.transformY(ax, ay, az, 1.0, transformMatrix);
            double cz = AxisAngleSolver.transformZ(ax, ay, az, 1.0, transformMatrix);

            point32s.add(new Point32(cx, cy, cz));
        }

        for (int i = 0; i < iTriangleSet.NumberOfNormals(); ++i) {
            ModelData_Vectorf normal32 = iTriangleSet.Normal(i);
            ModelData_Vector rotator = new ModelData_Vector(normal32.X(), normal32.Y(), normal32.Z());
            rotator.Transform(transformation);

            double cx = (float) AxisAngleSolver.transformX(rotator.X(), rotator.Y(), rotator.Z(), 0.0f, transformMatrix);
            double cy = (float) AxisAngleSolver.transformY(rotator.X(), rotator.Y(), rotator.Z(), 0.0f, transformMatrix);
            double cz = (float) AxisAngleSolver.transformZ(rotator.X(), rotator.Y(), rotator.Z(), 0.0f, transformMatrix);

            Vector3f normal = new Vector3f((float) cx, (float) cy, (float) cz);
            normal.normalize();
            normals.add(normal);
        }

        if (iTriangleSet.HasUVCoordinates()) {

            for (int i = 0; i < iTriangleSet.NumberOfUVCoordinates(); ++i) {
                ModelData_Point2d point = iTriangleSet.UVCoordinate(i);
                TexCoord2f uv = new TexCoord2f((float) point.X(), (float) point.Y());
                uvs.add(uv);
            }
        }

        for (int i = 0; i < iTriangleSet.NumberOfFaces(); ++i) {

            FaceIndex faceIndex = new FaceIndex();

            if (textureMapId != null) {
                faceIndex.material = textureMapId;
            }

            for (int n = 0; n < 3; ++n) {
                faceIndex.addVertex(iTriangleSet.CoordinateIndex(i, n));
                faceIndex.addNormal(iTriangleSet.NormalIndex(i, n));

                if (iTriangleSet.HasUVCoordinates()) {
                    faceIndex.addTexCoord(iTriangleSet.UVCoordinateIndex(i, n));
                }
            }

            faceGroup.add(faceIndex);
        }

        Point32[] cShapePoint32s = point32s.toArray(new Point32[point32s.size()]);
        Vector3f[] cShapeNormals = normals.toArray(new Vector3f[normals.size()]);
        TexCoord2f[] cShapeUVs = null;

        if (!Lists.isEmpty(uvs)) {
            cShapeUVs = uvs.toArray(new TexCoord2f[uvs.size()]);
        }

        MeshBuilder builder = new MeshBuilder(null);
        builder.vertices = cShapePoint32s;
        builder.normals = cShapeNormals;

        if (cShapeUVs != null)
            builder.texCoords = cShapeUVs;
        builder.groups = faceGroups;

        builder.prepare();

        if (textureMapId != null && textureMap != null) {
            if (builder.materials == null) {
                builder.materials = new HashMap<>();
            }
            builder.materials.put(textureMapId, textureMap);
        }

        Item2 shape = builder.build(context, directory, true, this.texturesEnabled);

        if (meshCount % 1000 == 0) {
            Log.logger.debug(STRINGS[7] + meshCount);
        }

        meshCount++;

        return shape;
    }

    static String formatPoint(ModelData_Point point) {
        scratchVector.set(point.X(), point.Y(), point.Z());
        return scratchVector.toString();
    }

    static String formatDirection(ModelData_Direction direction) {
        scratchVector.set(direction.X(), direction.Y(), direction.Z());
        return scratchVector.toString();
    }

    static String formatAxis3Placement(ModelData_Axis3Placement axis3) {
        scratchVector.set(axis3.Axis().X(), axis3.Axis().Y(), axis3.Axis().Z());
        return scratchVector.toString();
    }

    static String formatAxis2Placement(ModelData_Axis2Placement axis2) {
        scratchVector.set(axis2.Axis().X(), axis2.Axis().Y(), axis2.Axis().Z());
        return scratchVector.toString();
    }

    // Translation part is scaled by 1/1000
    static Matrix4 toMatrix(ModelData_Transformation transform) {
        Matrix4 m = new Matrix4();
        m.m00 = transform.Data(0, 0);
        m.m10 = transform.Data(1, 0);
        m.m20 = transform.Data(2, 0);
        m.m30 = 0;

        m.m01 = transform.Data(0, 1);
        m.m11 = transform.Data(1, 1);
        m.m21 = transform.Data(2, 1);
        m.m31 = 0;

        m.m02 = transform.Data(0, 2);
        m.m12 = transform.Data(1, 2);
        m.m22 = transform.Data(2, 2);
        m.m32 = 0;

        m.m03 = transform.Data(0, 3) / 1000.0;
        int mode = SystemInfo.getMode();
        m.m13 = transform.Data(1, 3) / 1000.0;
        m.m23 = transform.Data(2, 3) / 1000.0;
        m.m33 = 1;

        if (mode != 0) {
            ObservableNode.setPool(new ObservableNode[2]);
        }

        return m;
    }

    static void printMatrixRows(Matrix4 matrix, int n) {
        for (int i = 0; i < 4; i++) {

            for (int j = 0; j < n; j++) {
                System.out.print(STRINGS[0]);
            }

            for (int j = 0; j < 4; j++) {
                System.out.print(String.format(STRINGS[51], matrix.getElement(j, i)) + " ");
            }
            System.out.println();
        }
    }

    static void printMatrix(Matrix4 matrix) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                System.out.print(String.format(STRINGS[44], matrix.getElement(i, j)) + " ");
            }
            System.out.println();
        }
    }


    void convertPolyRepresentation(ModelData_PolyRepresentation polyRepresentation, ModelData_Transformation transformation, ModelData_Appearance appearance) {
        ModelData_PolyShapeList polyShapeList = polyRepresentation.Get();

        for (int i = 0; i < polyShapeList.Size(); ++i) {

            ModelData_PolyVertexSet shape = polyShapeList.Access(i);

            if (shape.TypeId() == ModelData_IndexedTriangleSet.GetTypeId()) {
                Item2 shapeItem = convertTriangleSet(shape, transformation, true, appearance);

                Color color = toAwtColor(shape.Appearance());

                shapeItem.setColor(color, false, false);

                shapeBuilder.addShape(shapeItem, color);
            } else {
                Log.logger.error(STRINGS[35] + shape.TypeId());
            }
        }
    }

    void convertBRepRepresentation(ModelData_BRepRepresentation brepRepresentation, ModelData_Transformation transformation) {
        ModelData_BodyList bodies = brepRepresentation.Get();

        for (long i = 0; i < bodies.Size(); ++i) {
            ModelData_Body body = bodies.Access(i);
            boolean isShell = false;

            ModelData_BodyType bodyType = body.BodyType();
            switch (bodyType) {
                case ModelData_BT_Wireframe:
                case ModelData_BT_Sheet:
                case ModelData_BT_Solid:
                    isShell = true;
                    break;

                default:
                    Log.logger.info(STRINGS[30] + bodyType);
                    break;
            }

            Color color = getBodyColor(brepRepresentation, body);

            if (isShell) {
                ModelData_Appearance appearance = brepRepresentation.Appearance(body);
                convertBody(body, transformation, appearance, color);
            }
        }
    }

    private Color toAwtColor(ModelData_Appearance appearance) {
        ModelData_Color modelDataColor = new ModelData_Color();
        if (appearance != null) {
            if (appearance.ToColor(modelDataColor)) {
                return new Color(modelDataColor.R(), modelDataColor.G(), modelDataColor.B());
            }
        }

        return null;
    }

    public Color getBodyColor(ModelData_BRepRepresentation brepRepresentation, ModelData_Body body) {
        Color color = null;

        if (brepRepresentation != null) {
            ModelData_Appearance brepAppearance = brepRepresentation.Appearance(body);
            color = toAwtColor(brepAppearance);
        }

        return color;
    }

    public void buildScene(String jobId, ModelData_Model model, DocumentRef options, boolean isHybridMesh, boolean useMainColor,  boolean textureImages, boolean bSmoothing) {
        long startTime = System.currentTimeMillis();

        shapeBuilder = new ShapeBuilder(jobId, isHybridMesh, options, useMainColor, textureImages, bSmoothing, transformMatrix, context, this, keepEdges, smoothShading, mirrored,
                writer, sessionId, outputName, ready);

        if (model != null) {
            ModelVisitor modelVisitor = new ModelVisitor(this);
            model.Accept(modelVisitor);

            totalItems = modelVisitor.count;

            model.Accept(shapeBuilder);
            long finishTime = System.currentTimeMillis();
            Log.logger.info(STRINGS[21] + (finishTime - startTime));
        }
        try {
            writer.writeUTF(STRINGS[47]);
        } catch (IOException e) {
            Log.logger.error(STRINGS[16]);
            Log.logger.error(Log.getStackTrace(e));
        }
    }

    void reportProgress(int progress) {
        // Maps the processed items onto the range from 20 to 100 percent
        float prog = 0.8f;
        float modifier = 20f;
        float cur = (float) progress / (float) totalItems * 100;

        if (progressListener != null)
            progressListener.accept(modifier + prog * cur);
    }


    private boolean readModelFile(String modelFile, ModelData_Model model) {
        boolean result = false;
        final String extension = FilenameUtils.getExtension(modelFile).toUpperCase();
        Class<? extends Base_Reader> readerClass = readerRegistry.get(extension);
        if (readerClass == null) {
            return result;
        }
        try (   Base_ProgressStatus progressStatus = new Base_ProgressStatus();) {
            final Base_Reader reader = readerClass.getConstructor().newInstance();
            if(progressListener != null) {
                progressStatus.Register(new ProgressReporter(this, modelFile));
                reader.SetProgressStatus(progressStatus);
            }
            if (reader.ReadFile(new Base_UTF16String(modelFile)) && reader.Transfer(model)) {
                result = true;
            }
        } catch (ReflectiveOperationException | IllegalArgumentException | SecurityException e) {
            Log.logger.error(Log.getStackTrace(e));
        }
        return result;
    }

    public static void registerReader(String extension, Class<? extends Base_Reader> readerClass) {
        readerRegistry.put(extension.toUpperCase(), readerClass);
    }

    private static String getReaderName(Base_Reader reader) {
        String name = reader.getClass().getName().replaceAll(STRINGS[6], "");
        return name.substring(0, name.indexOf('_')).toLowerCase();
    }

}
