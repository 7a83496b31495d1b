package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;

import java.nio.file.Path;

/**
 * A place output is written for (a site or level of the project): its descriptive texts, its file, the target and
 * owner it belongs to, and the transform from model coordinates to its output coordinates.
 */
public class OutputLocation {

    /** A numbered reference (target, owner, location or unit system of an output location). */
    public static class Ref {
        private final int id;
        private final int number;
        private final int code;
        private final String name;

        public Ref(int id, int number, int code, String name) {
            this.id = id;
            this.number = number;
            this.code = code;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public int getNumber() {
            return number;
        }

        public int getCode() {
            return code;
        }

        /** The code of the kind of the reference; for the owner of an assembly, its {@link SubscriptionKind} code. */
        public int getKindCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** Makes the import request for a request key. */
    public interface RequestFactory {
        ImportRequest createRequest(Object key);
    }

    /** The assemblies of the location by type. */
    public interface Tree {
        Assembly getAssembly(Object type);
    }

    private static OutputLocation instance;

    private String title = "";
    private String subtitle = "";
    private String description = "";
    private String version = "";
    private String qualifier = "";
    private Path path;
    private final Matrix4 transform;
    private Ref target;
    private Ref owner;
    private Ref location;
    private Ref units;
    private VectorFormatter formatter;
    private OpenDocument document;
    private PositionHelper positionHelper;
    private RequestFactory requestFactory;
    private Tree tree;

    public OutputLocation() {
        this.transform = new Matrix4();
        this.transform.setIdentity();
    }

    public OutputLocation(String title, Path path, Matrix4 transform) {
        this();
        this.title = title;
        this.path = path;
        if (transform != null) {
            this.transform.set(transform);
        }
    }

    /** The location output goes to now. */
    public static synchronized OutputLocation getInstance() {
        if (instance == null) {
            instance = new OutputLocation();
        }
        return instance;
    }

    public static synchronized void setInstance(OutputLocation location) {
        instance = location;
    }

    /** The transform from model to output coordinates ({@code toOutput}) or back. */
    public Matrix4 getTransform(boolean toOutput) {
        Matrix4 result = new Matrix4();
        result.set(transform);
        if (!toOutput) {
            result.invert();
        }
        return result;
    }

    /** The transform of a location; the identity when there is none. */
    public static Matrix4 transformFor(OutputLocation location, boolean toOutput) {
        if (location == null) {
            Matrix4 identity = new Matrix4();
            identity.setIdentity();
            return identity;
        }
        return location.getTransform(toOutput);
    }

    /** Turns a direction into output axes ({@code toOutput}) or back; translation does not apply. */
    public Vector3 transform(Vector3 v, boolean toOutput) {
        Vector3 result = new Vector3();
        getTransform(toOutput).transform(v, result);
        return result;
    }

    public Vector3 toOutputVector(Vector3 v, boolean toOutput) {
        return transform(v, toOutput);
    }

    /** Turns a position into output coordinates ({@code toOutput}) or back. */
    public Point32 toOutput(Point32 p, boolean toOutput) {
        Point32 result = new Point32();
        getTransform(toOutput).transform(p, result);
        return result;
    }

    /** A model point as shown (output coordinates, {@code toOutput}) or a shown point back in the model. */
    public Point32 toDisplay(org.jogamp.vecmath.Point3f p, boolean toOutput) {
        return toOutput(new Point32(p), toOutput);
    }

    /** A model direction in the axes shown ({@code toOutput}) or back. */
    public Vector3 toDisplay(org.jogamp.vecmath.Vector3f v, boolean toOutput) {
        return transform(new Vector3(v), toOutput);
    }

    /** A vector entered in model axes, in the axes of the current output location. */
    public static Vector3 convert(Vector3 v, UnitConverter converter, Object document) {
        return getInstance().transform(v, true);
    }

    /** The name part that tells files of this location apart, with its leading separator if asked. */
    public String qualifier(boolean withSeparator) {
        if (qualifier == null || qualifier.isEmpty()) {
            return "";
        }
        return withSeparator ? "_" + qualifier : qualifier;
    }

    public void setTransform(Matrix4 transform) {
        this.transform.set(transform);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Ref getTarget() {
        return target;
    }

    public void setTarget(Ref target) {
        this.target = target;
    }

    public Ref getOwner() {
        return owner;
    }

    public void setOwner(Ref owner) {
        this.owner = owner;
    }

    public Ref getLocation() {
        return location;
    }

    public void setLocation(Ref location) {
        this.location = location;
    }

    public Ref getUnits() {
        return units;
    }

    public VectorFormatter getFormatter() {
        return formatter;
    }

    public void setFormatter(VectorFormatter formatter) {
        this.formatter = formatter;
    }

    public OpenDocument getDocument() {
        return document;
    }

    public void setDocument(OpenDocument document) {
        this.document = document;
    }

    public PositionHelper getPositionHelper() {
        return positionHelper;
    }

    public RequestFactory getRequestFactory() {
        return requestFactory;
    }

    public Tree getTree() {
        return tree;
    }

    public void setTree(Tree tree) {
        this.tree = tree;
    }
}
