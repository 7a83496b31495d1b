package unnamed;

import b.PatchMode;
import annotations.NonNull;

import annotations.Nullable;

import geometry.GeoPoint;
import geometry.InputSource;
import geometry.Interval;
import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Point32;
import geometry.Vector4;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImageLayer {

    private static final String[] strings;

    private static final String keySource;
    private static final String keyOrigin;
    private static final String keyVector2;
    private static final String keyPoint2;
    private static final String keyVector1;
    private static final String keyPoint1;
    private static final String keyExtra;
    private static final String keyDesc;
    private static final String keyMax;
    private static final String keyMin;
    private static final String keyResolution;
    private static final String keyLabel;
    private static final String keyName;
    private static final String keyIndex;
    public static final String keyLayer;
    public static final String keyState;
    public static final String keyMode;
    public static final String keyPath;
    public static final String keyAlias;

    static {
        // decodes the string table: two runs of length-prefixed parts, each xor-ed with its own key
        String[] decoded = new String[51];
        int count = 0;
        String data = "";
        int length = "".length();
        setDebugMode(true);
        char partLength = '\u0004';
        int position = -1;
        int key = 73;
        boolean lastRun = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < length) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastRun) break;
            data = "";
            length = "".length();
            partLength = '\f';
            position = -1;
            key = 48;
            lastRun = true;
        }
        strings = decoded;
        keyAlias = strings[8];
        keyPoint2 = strings[49];
        keyExtra = strings[36];
        keyMode = strings[34];
        keyPath = strings[47];
        keyMin = strings[9];
        keyName = strings[2];
        keyPoint1 = strings[28];
        keyVector1 = strings[13];
        keyState = strings[35];
        keyMax = strings[20];
        keyResolution = strings[1];
        keyDesc = strings[6];
        keyLabel = strings[17];
        keySource = strings[18];
        keyVector2 = strings[39];
        keyIndex = strings[16];
        keyOrigin = strings[25];
        keyLayer = strings[21];
    }

    public void setStatus(PatchMode status) {
        this.status = status;
    }

    public PatchMode getStatus() {
        return status;
    }

    public void setEnabled(boolean setting) {
        enabled = setting;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean getValid() {
        return valid;
    }

    public boolean needsRebuild() {
        return !getValid() || getStatus() == PatchMode.INCOMPLETE;
    }

    public boolean isRaw() {
        return getStatus() == PatchMode.RAW;
    }

    public boolean isPublished() {
        return getStatus() == PatchMode.PUBLISHED;
    }

    public double getScale() {
        return scaleOf(forwardTransform);
    }

    public double getDefaultWidth() {
        return DEFAULT_RESOLUTION;
    }

    public double getDefaultHeight() {
        return DEFAULT_RESOLUTION;
    }

    public Point32 getWorldPoint1() {
        return worldCorners.point1;
    }

    public Point2 getWorldVector1() {
        return worldCorners.vector1;
    }

    public Point32 getWorldPoint2() {
        return worldCorners.point2;
    }

    public Point2 getWorldVector2() {
        return worldCorners.vector2;
    }

    public Point32 getImagePoint1() {
        return imageCorners.point1;
    }

    public Point32 getImagePoint2() {
        return imageCorners.point2;
    }

    public Point2 getImageVector1() {
        return imageCorners.vector1;
    }

    public Point2 getImageVector2() {
        return imageCorners.vector2;
    }

    public void setImagePoint1(Point32 point) {
        imageCorners.setPoint1(point);
    }

    public void setImagePoint2(Point32 point) {
        imageCorners.setPoint2(point);
    }

    public void setImageVector1(Point2 point) {
        imageCorners.setVector1(point);
    }

    public void setImageVector2(Point2 point) {
        imageCorners.setVector2(point);
    }

    public boolean hasPath() {
        return path != null;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getSource() {
        return source;
    }

    public void setPath(Path path) {
        setPathWithResolver(path, null);
    }

    public void setPathWithResolver(Path path, Scan resolver) {
        this.path = path;
        loadSizeFromFile(resolver);
    }

    public Path getPath() {
        return path;
    }

    @Nullable
    public Path resolvePath(@Nullable Scan resolver) {
        return switch (status) {
            case INCOMPLETE -> getPath();
            case RAW, PUBLISHED -> resolver == null ? null : resolver.resolve(getPath(), status);
            default -> null;
        };
    }

    @Nullable
    public String getFileName() {
        return hasPath() ? path.getFileName().toString() : null;
    }

    @Nullable
    public String getFileNameKey() {
        return hasPath() ? FileUtils2.normalizeKey(path.getFileName().toString(), strings[24]) : null;
    }

    public static final int DEFAULT_SIZE = 512;
    private static final double ORIGIN_OFFSET = 0.0;
    private static final double DEFAULT_RANGE = 5.0;

    public static final float DEFAULT_RESOLUTION = DEFAULT_SIZE / 10f;

    public ImageLayer() {

        boolean release = isRelease();

        enabled = true;
        valid = true;
        name = null;
        label = null;
        group = "";
        forwardTransform = null;
        inverseTransform = null;
        path = null;
        source = null;
        rotation = null;
        scaleFactor = 1;
        origin = new Point2(0, 0);
        worldCorners = new CornerPair();
        imageCorners = new CornerPair();
        hasExtent = false;
        index = 0;
        status = PatchMode.INCOMPLETE;

        name = "";
        label = keyAlias;
        rotation = new InputSource(1, 0);
        index = 0;
        hasExtent = false;
        extent = new DoubleRange(ORIGIN_OFFSET, DEFAULT_RANGE);
        resolution = extent.getMin();

        applyDefaultSize();
        if (Counter.getFlag() != 0) setDebugMode(!release);

    }

    private boolean applyDefaultSize() {
        return applySize(DEFAULT_SIZE, DEFAULT_SIZE);
    }

    public boolean loadSizeFromFile(@Nullable Scan resolver) {
        if (resolver == null) return false;

        Path path = resolvePath(resolver);
        if (Checks.isNull(path)) return false;

        Dimension dimensions = ByteCodec.readDimension(path.toFile());
        if (dimensions == null) { return applyDefaultSize(); }
        return applySize(dimensions.width, dimensions.height);
    }

    private boolean applySize(int width, int height) {
        if (width <= 0 || height <= 0) {
            Log.logger.error(String.format(strings[43], width, height));
            return false;
        }

        float left = (float) ORIGIN_OFFSET;
        float top = (float) resolution;
        float right = width;
        float bottom = height;
        float w = width / 10f;
        float h = height / 10f;

        worldCorners.vector1 = new Point2(left, left);
        worldCorners.point1 = new Point32(left, top, left);
        worldCorners.vector2 = new Point2(right - 1, bottom - 1);
        worldCorners.point2 = new Point32(-w, top, -h);

        updateTransform(true);
        return true;
    }

    public ImageLayer(ImageLayer layer) {

        enabled = true;
        valid = true;
        name = null;
        label = null;
        group = "";
        forwardTransform = null;
        inverseTransform = null;
        path = null;
        source = null;
        rotation = null;
        scaleFactor = 1;
        origin = new Point2(0, 0);
        worldCorners = new CornerPair();
        imageCorners = new CornerPair();
        hasExtent = false;
        index = 0;

        copyFrom(layer);

    }

    public static ImageLayer copyOf(ImageLayer layer) {

        ImageLayer copy = new ImageLayer();

        copy.copyFrom(layer);

        return copy;

    }

    public void copyFrom(ImageLayer layer) {

        name = layer.name;
        label = layer.label;
        path = layer.path;
        source = layer.source;
        rotation = new InputSource(layer.rotation);
        forwardTransform = layer.forwardTransform == null ? null : new Matrix3(layer.forwardTransform);
        inverseTransform = layer.inverseTransform == null ? null : new Matrix3(layer.inverseTransform);
        origin = new Point2(layer.origin);
        worldCorners = new CornerPair(layer.worldCorners);
        imageCorners = new CornerPair(layer.imageCorners);
        extent = new DoubleRange(layer.extent);
        enabled = layer.enabled;
        valid = layer.valid;
        scaleFactor = layer.scaleFactor;
        resolution = layer.resolution;
        index = layer.index;
        hasExtent = layer.hasExtent;
        status = layer.status;

    }

    public boolean hasExtentFlag() {
        return hasExtent;
    }

    public DoubleRange getExtent() {
        return extent;
    }

    public int getIndex() {
        return index;
    }

    private String[] splitValues(String coords) {

        boolean release = isRelease();

        String line = coords.trim();

        line = line.replaceAll("", "");

        if (release) line = line.replaceAll(strings[48], " ");

        while (line.contains(strings[32])) {

            line = line.replaceAll(strings[48], " ");

        }

        // tab-separated values are only honoured outside release mode
        if (line.contains("\t") && !release) return line.split("\t");

        return line.split(" ");

    }

    public void readFromXml(Element element) {

        name = XmlUtils.readString(element, keyName);
        label = XmlUtils.readString(element, keyLabel);
        index = XmlUtils.readInt(element, keyIndex);

        String fileName = XmlUtils.readString(element, keyLayer);
        String fileStatus = XmlUtils.readString(element, keyState);

        status = Checks.parseEnum(PatchMode.class, fileStatus, PatchMode.PUBLISHED);

        if (!Checks.isEmpty(fileName)) setPath(Paths.get(fileName));

        // get image group name, if available
        Element groupElement = (Element) element.getElementsByTagName(keyLayer).item(0);
        if (groupElement != null && groupElement.hasAttribute(strings[37])) {
            if (groupElement.getAttribute(strings[0]).equals(strings[38])) {
                if (groupElement.hasAttribute(strings[3])) setGroup(groupElement.getAttribute(strings[7]));
            }
        }

        // extract transformation matrix
        valid = false;

        valid = readCornersFromXml(element);

        if (valid) refreshTransform();

        double min = XmlUtils.readDouble(element, keyMin, Double.NaN);
        if (Double.isNaN(min)) min = XmlUtils.readDouble(element, strings[5], Double.NaN);

        double max = XmlUtils.readDouble(element, keyMax, Double.NaN);
        if (Double.isNaN(max)) max = XmlUtils.readDouble(element, strings[23], Double.NaN);

        hasExtent = false;

        if (Double.isFinite(min) && Double.isFinite(max)) {

            extent = new DoubleRange(min, max);

            hasExtent = true;

        }

        resolution = XmlUtils.readDouble(element, keyResolution, Double.NaN);

        if (Double.isNaN(resolution) && extent != null) resolution = extent.getMin();

        String sourceFile = XmlUtils.readString(element, keySource);

        if (sourceFile != null) setSource(sourceFile);

    }

    public double getResolution() {
        return resolution;
    }

    public void refreshTransform() {
        updateTransform(true);
    }

    private boolean readCornersFromXml(Element element) {

        boolean release = isRelease();

        String point1 = XmlUtils.readString(element, keyPoint1);

        Point32 p1;
        if ((p1 = parseXYZ(point1)) != null) worldCorners.point1 = p1;
        if (p1 == null) {

            Log.logger.error(strings[31] + name + strings[40]);

            return false;

        }

        String vector1 = XmlUtils.readString(element, keyVector1);

        Point2 v1;
        if ((v1 = parseXY(vector1)) != null) worldCorners.vector1 = v1;
        else {

            Log.logger.error(strings[33] + name + strings[12]);

            return false;

        }

        String point2 = XmlUtils.readString(element, keyPoint2);

        Point32 p2;
        if ((p2 = parseXYZ(point2)) != null) worldCorners.point2 = p2;
        else {

            Log.logger.error(strings[33] + name + strings[45]);

            return false;

        }

        String vector2 = XmlUtils.readString(element, keyVector2);

        Point2 v2;
        if ((v2 = parseXY(vector2)) != null) worldCorners.vector2 = v2;
        else {

            Log.logger.error(strings[33] + name + strings[50]);

            return false;

        }

        return true;

    }

    private Point32 parseXYZ(String coords) {

        String[] values = coords != null ? splitValues(coords) : null;
        if (Checks.isEmpty(values)) return null;

        Point32 point = new Point32();

        point.x = Float.parseFloat(values[0].trim());
        point.y = Float.parseFloat(values[1].trim());

        if (values.length > 2) {
            point.z = Float.parseFloat(values[2].trim());
        }

        return Matrices.toInternal(point);

    }

    private Point2 parseXY(String coords) {

        String[] values = coords != null ? splitValues(coords) : null;
        if (values == null) return null;
        if (values.length <= 1) return null;

        Point2 point = new Point2();

        point.x = Float.parseFloat(values[0].trim());
        point.y = Float.parseFloat(values[1].trim());

        return point;

    }

    public void writeXml(Document document, Element node, int index) {

        if (path != null || needsRebuild()) {
            NumberAndXmlValues.writeValue(document, node, strings[15], String.valueOf(index));
            if (!Checks.isEmpty(name)) NumberAndXmlValues.writeValue(document, node, strings[27], name);
            NumberAndXmlValues.writeValue(document, node, strings[19], strings[4]);
            NumberAndXmlValues.writePath(document, node, strings[30], getPath());
            if (status != PatchMode.PUBLISHED) NumberAndXmlValues.writeValue(document, node, strings[41], status.name());
            if (Double.isFinite(resolution)) NumberAndXmlValues.writeValue(document, node, strings[26], String.valueOf(resolution));
            if (extent != null && Double.isFinite(getExtent().getMin()))
                NumberAndXmlValues.writeValue(document, node, strings[42], String.valueOf(getExtent().getMin()));
            if (extent != null && Double.isFinite(getExtent().getMax()))
                NumberAndXmlValues.writeValue(document, node, strings[29], String.valueOf(getExtent().getMax()));
            if (source == null) {

                NumberAndXmlValues.writeValue(document, node, strings[46], ResultHolder.formatPoint(getWorldPoint1()));
                String vector = (int) (float) (Math.round(getWorldVector1().x * Math.pow(10, 3)) / Math.pow(10, 3)) + " " + (int) (float) (Math.round(getWorldVector1().y * Math.pow(10, 3)) / Math.pow(10, 3));
                NumberAndXmlValues.writeValue(document, node, strings[44], vector);
                NumberAndXmlValues.writeValue(document, node, strings[22], ResultHolder.formatPoint(getWorldPoint2()));
                String vector2 = (int) (float) (Math.round(getWorldVector2().x * Math.pow(10, 3)) / Math.pow(10, 3)) + " " + (int) (float) (Math.round(getWorldVector2().y * Math.pow(10, 3)) / Math.pow(10, 3));
                NumberAndXmlValues.writeValue(document, node, strings[10], vector2);
                document.createElement(strings[14]);
                NumberAndXmlValues.writeValue(document, node, keyOrigin, (int) origin.x + " " + (int) origin.y);

            }
        }

        if (source != null) NumberAndXmlValues.writeValue(document, node, strings[11], source);

    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    public double getAngle() {
        return rotation.y > 0 ? Math.atan2(rotation.y, rotation.x) : Math.atan2(-rotation.y, rotation.x);
    }

    public void resetImageCorners() {

        imageCorners.reset();

    }

    public void commitImageCorners() {

        worldCorners.setFrom(imageCorners);
        resetImageCorners();

        updateTransform(true);

    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        return object != null && getClass() == object.getClass() && sameAs((ImageLayer) object);
    }

    public boolean sameAs(ImageLayer other) {
        if (other == null) return false;
        return Checks.equal(enabled, other.enabled)
                && Checks.equal(valid, other.valid)
                && Checks.equal(origin, other.origin)
                && Checks.equal((Object) name, (Object) other.name)
                && Checks.equal((Object) label, (Object) other.label)
                && Checks.equal(path, other.path)
                && Checks.equal((Object) source, (Object) other.source)
                && Checks.equal(rotation, other.rotation)
                && Checks.equal(scaleFactor, other.scaleFactor)
                && Checks.equal(worldCorners, other.worldCorners)
                && Checks.equal(imageCorners, other.imageCorners)
                && Checks.equal(resolution, other.resolution)
                && Checks.equal(extent, other.extent)
                && Checks.equal(index, other.index);
    }

    @Override
    public int hashCode() {
        int hash = Objects.hash(enabled, valid, origin, name, label, path, source, rotation, scaleFactor, worldCorners, imageCorners, resolution, extent, index);
        return hash;
    }

    public Path resolveAbsolutePath(Scan resolver) {
        Path filePath = resolvePath(resolver);
        if (Checks.isNull(filePath)) return null;
        else {

            return filePath.isAbsolute() ? filePath : resolver.getBaseDirectory().resolve(filePath);

        }
    }

    public boolean deleteFile(Scan resolver) {

        try {

            if (getStatus() == PatchMode.INCOMPLETE) return true;

            Path path = resolvePath(resolver);
            if (Checks.isNull(path)) return false;

            Files.delete(path);

            return true;

        } catch (IOException e) {

            Log.logger.error(Log.formatException(e));

            return false;

        }

    }

    @Deprecated
    @Nullable
    private InputSource rotation;
    private DoubleRange extent;
    private boolean hasExtent;
    private int index;
    private double resolution;

    private boolean enabled;
    private boolean valid;

    private String name;
    private String label;
    private String group;

    @Nullable private Matrix3 forwardTransform;
    @Nullable private Matrix3 inverseTransform;

    @Nullable private Path path;
    @Nullable private String source;

    @Deprecated private double scaleFactor;

    @NonNull private CornerPair worldCorners;
    @Deprecated private Point2 origin;
    @NonNull private CornerPair imageCorners;
    @NonNull private PatchMode status;

    private static boolean debugMode;

    public static void setDebugMode(boolean debugMode) {

        ImageLayer.debugMode = debugMode;

    }

    public static boolean getDebugMode() {

        return debugMode;

    }

    public static boolean isRelease() {

        return !getDebugMode();

    }

    @NonNull
    public void updateTransform(boolean force) {
        if (force || forwardTransform == null) {
            forwardTransform = buildTransform(getWorldVector1(), getWorldVector2(), getWorldPoint1(), getWorldPoint2());
            inverseTransform = Angles.invert(forwardTransform);
        }
    }

    @NonNull
    protected static Matrix3 buildTransform(Point2 vector1, Point2 vector2, Point32 point1, Point32 point2) {
        Matrix4 R1 = new Matrix4();

        R1.m00 = point1.getCos();
        R1.m01 = -point1.getSin();
        R1.m02 = 1.0;
        R1.m10 = point1.getSin();
        R1.m11 = point1.getCos();
        boolean debug = ImageLayer.getDebugMode();
        R1.m13 = 1.0;
        R1.m20 = point2.getCos();
        R1.m21 = -point2.getSin();
        R1.m22 = 1.0;
        R1.m30 = point2.getSin();
        R1.m31 = point2.getCos();
        R1.m33 = 1.0;

        R1 = Angles.makeRotation(R1);

        Vector4 size = new Vector4(vector1.getX(), vector1.getY(), vector2.getX(), vector2.getY());
        Vector4 tmp = new Vector4(size);

        R1.transform(tmp);

        Matrix3 transform = new Matrix3();
        transform.m00 = tmp.x;
        transform.m01 = -tmp.y;
        transform.m02 = tmp.z;
        transform.m10 = tmp.y;
        transform.m11 = tmp.x;
        transform.m12 = tmp.w;
        transform.m22 = 1.0;

        if (!debug) Counter.setCount(Counter.getCount() + 1);

        return transform;
    }

    public double getWorldScale() {
        return scaleOf(forwardTransform);
    }

    private static double scaleOf(Matrix3 T) {
        return Math.sqrt(T.m00 * T.m00 + T.m10 * T.m10);
    }

    @NonNull
    public GeoPoint toWorldPoint(double x, double y) {

        if (inverseTransform == null) return new GeoPoint();

        GeoPoint p = new GeoPoint(x, y, 1.0);

        updateTransform(false);

        inverseTransform.transform(p);

        return new GeoPoint(p.x, 0.0, p.y);

    }

    public Interval toScreen(GeoPoint p) {

        GeoPoint r = Matrices.copyOf(p);

        if (forwardTransform != null) forwardTransform.transform(r);

        return new Interval(r.x, r.y);

    }

    public GeoPoint fromScreen(Interval p) {

        GeoPoint r = new GeoPoint(p.x, p.y, 1.0);

        if (inverseTransform != null) inverseTransform.transform(r);

        return Matrices.dehomogenize(r);

    }
}
