package unnamed;

import geometry.Direction;
import geometry.Matrix3;
import geometry.Matrix4;
import org.jogamp.vecmath.Point2d;
import geometry.Point3;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector4;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a document page with 2D mapping to 3D (using a transform).
 */
public class DocumentPage {

    public static final String STATUS_KEY,KIND_KEY,VERSION_VALUE,TYPE_KEY,PATH_KEY;
    private static final String INDEX_KEY,VERSION_KEY,NAME_KEY,TOP_VECTOR_KEY,TOP_OFFSET_KEY,BOTTOM_VECTOR_KEY,BOTTOM_OFFSET_KEY,NOTE_KEY,WIDTH_KEY,HEIGHT_KEY,LENGTH_KEY,ANGLE_KEY,ORIENTATION_KEY,SIZE_KEY;

    public static final int DEFAULT_SIZE=512;
    public static final float DEFAULT_LENGTH=51.2F;
    private static final double MIN_VALUE=0,MAX_VALUE=5;

    private boolean valid,configured;
    private String name,label,source;
    @Nullable private Matrix3 transform,inverseTransform;
    @Nullable private Path path;
    @Nullable private String note;
    @Deprecated
    @Nullable private Direction orientation;
    @Deprecated
    private double scale;
    @Deprecated
    private Point3 size;
    @NonNull private ValueSnapshot primaryCorners,secondaryCorners;
    private  double extent;
    private DoubleRange dimensions;
    private boolean dimensionsValid;
    private int index;
    @NonNull  private DocumentStatus status;

    private static int[] sharedInts;
    private static final String[] texts;

    static {
        // Decodes the key strings.
        String[] decoded = new String[51];
        int count = 0;
        setSharedInts(null);
        String data = "";
        int length = data.length();
        char partLength = '\r';
        int position = -1;
        int key = 31;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < length) {
                partLength = data.charAt(position);
                continue;
            }
            if (secondPart)
                break;
            data = "";
            length = data.length();
            partLength = '\u0007';
            position = -1;
            key = 93;
            secondPart = true;
        }
        texts = decoded;
        PATH_KEY=texts[39];
        LENGTH_KEY=texts[19];
        TYPE_KEY=texts[6];
        NOTE_KEY=texts[15];
        WIDTH_KEY=texts[25];
        HEIGHT_KEY=texts[13];
        INDEX_KEY=texts[2];
        STATUS_KEY=texts[12];
        TOP_VECTOR_KEY=texts[5];
        ANGLE_KEY=texts[23];
        KIND_KEY=texts[14];
        BOTTOM_OFFSET_KEY=texts[45];
        VERSION_VALUE=texts[10];
        VERSION_KEY=texts[18];
        BOTTOM_VECTOR_KEY=texts[28];
        ORIENTATION_KEY=texts[22];
        NAME_KEY=texts[37];
        TOP_OFFSET_KEY=texts[35];
        SIZE_KEY=texts[17];
    }

    public void setStatus(DocumentStatus status) {
        this.status = status;
    }

    public DocumentStatus getStatus() {
        return status;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isConfigured() {
        return configured;
    }

    public boolean isIncomplete() {
        return !isConfigured() || getStatus() == DocumentStatus.INCOMPLETE;
    }

    public boolean isRaw() {
        return getStatus() == DocumentStatus.RAW;
    }

    public boolean isPublished() {
        return getStatus() == DocumentStatus.PUBLISHED;
    }

    public double getScale() {
        return computeScale(transform);
    }

    public double getDefaultWidth() {
        return DEFAULT_LENGTH;
    }

    public double getDefaultHeight() {
        return DEFAULT_LENGTH;
    }

    public Point3f getPrimaryTopVector() {
        return primaryCorners.firstX;
    }

    public Point3 getPrimaryTopOffset() {
        return primaryCorners.firstU;
    }

    public Point3f getPrimaryBottomVector() {
        return primaryCorners.secondX;
    }

    public Point3 getPrimaryBottomOffset() {
        return primaryCorners.secondU;
    }

    public Point3f getSecondaryTopVector() {
        return secondaryCorners.firstX;
    }

    public Point3f getSecondaryBottomVector() {
        return secondaryCorners.secondX;
    }

    public Point3 getSecondaryTopOffset() {
        return secondaryCorners.firstU;
    }

    public Point3 getSecondaryBottomOffset() {
        return secondaryCorners.secondU;
    }

    public void setSecondaryTopVector(Point3f vector) {
        secondaryCorners.setFirstX(vector);
    }

    public void setSecondaryBottomVector(Point3f vector) {
        secondaryCorners.setSecondX(vector);
    }

    public void setSecondaryTopOffset(Point3 offset) {
        secondaryCorners.setFirstU(offset);
    }

    public void setSecondaryBottomOffset(Point3 offset) {
        secondaryCorners.setSecondU(offset);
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

    public String getNote() {
        return note;
    }

    public void setPath(Path path) {
        setPathAndLoad(path,null);
    }

    public void setPathAndLoad(Path path, ImageCatalog catalog) {
        this.path=path;
        loadDimensions(catalog);
    }

    public Path getPath() {
        return path;
    }

    /**
     * This version of the resolve functions may return a relative path.
     */
    @Nullable
    public Path resolvePath(@Nullable ImageCatalog catalog) {
        switch(status) {
            case INCOMPLETE:
                return getPath();
            case RAW:
            case PUBLISHED:
                return catalog==null? null:catalog.resolve(getPath(),status);
            default:
                return null;
        }
    }

    @Nullable
    public String getFileName() {
        return hasPath()? path.getFileName().toString():null;
    }

    @Nullable
    public String getFileNameText() {
        return hasPath()? AppPaths.adjustName(path.getFileName().toString(),texts[32]):null;
    }

    public DocumentPage() {
        valid=configured=true;
        name = null;
        label = null;
        source="";
        transform=inverseTransform=null;
        path = null;
        note = null;
        orientation = null;
        scale = 1;
        size = new Point3(0F, 0F);
        primaryCorners=new ValueSnapshot();
        secondaryCorners=new ValueSnapshot();

        dimensionsValid = false;

        index=0;
        status=DocumentStatus.INCOMPLETE;
        name="";

        label = texts[7];
        orientation = new Direction(1F, 0F);

        dimensionsValid = false;
        index = 0;

        dimensions = new DoubleRange(MIN_VALUE,MAX_VALUE);
        extent=dimensions.getFirst();

        resetToDefaultSize();
        if (SharedFlags.getShared() == null)
            setSharedInts(new int[1]);
    }

    private boolean resetToDefaultSize() {
        return applySize(DEFAULT_SIZE,DEFAULT_SIZE);
    }

    public boolean loadDimensions(@Nullable ImageCatalog catalog) {
        if(catalog==null) {
            return false;
        }
        Path path=resolvePath(catalog);
        if(Lists.isMissing(path)) {
            return false;
        }
        Dimension d= ImageSaver.readSize(path.toFile());
        if (d==null)    // Problem reading image.
            return resetToDefaultSize();

        return applySize(d.width, d.height);
    }

    private boolean applySize(int width, int height) {
        if(width<=0||height<=0) {
            Log.logger.error(String.format(texts[29], width, height));
            return false;
        }

        float factor=10F;
        float width2=width/factor;
        float height2=height/factor;
        primaryCorners.firstU = new Point3(0F, 0F);
        primaryCorners.firstX = new Point3f(0F, (float) extent, 0F);
        primaryCorners.secondU = new Point3(width-1F,height-1F);
        primaryCorners.secondX = new Point3f(-width2, (float) extent, -height2);

        updateTransforms(true);
        return true;
    }

    public DocumentPage(DocumentPage page) {
        valid=configured=true;
        name = null;
        label = null;
        source="";
        transform=inverseTransform=null;
        path = null;
        note = null;
        orientation=null;
        scale = 1;
        size = new Point3(0F, 0F);
        primaryCorners=new ValueSnapshot();
        secondaryCorners=new ValueSnapshot();
        dimensionsValid = false;
        index=0;
        copyFrom(page);
    }

    public static DocumentPage copyOf(DocumentPage page) {
        DocumentPage page2=new DocumentPage();
        page2.copyFrom(page);
        return page2;
    }

    public void copyFrom(DocumentPage page) {
        name=page.name;
        label=page.label;
        path=page.path;
        source=page.source;
        note=page.note;
        orientation=new Direction(page.orientation);
        size=new Point3(page.size);
        primaryCorners=new ValueSnapshot(page.primaryCorners);
        secondaryCorners=new ValueSnapshot(page.secondaryCorners);
        transform=page.transform==null? null:new Matrix3(page.transform);
        inverseTransform=page.inverseTransform==null? null:new Matrix3(page.inverseTransform);

        dimensions=new DoubleRange(page.dimensions);

        valid=page.valid;
        configured=page.configured;
        scale=page.scale;
        extent=page.extent;
        index=page.index;
        dimensionsValid=page.dimensionsValid;
        status=page.status;
    }

    public boolean hasDimensions() {
        return dimensionsValid;
    }

    public DoubleRange getDimensions() {
        return dimensions;
    }

    public int getIndex() {
        return index;
    }

    private String[] splitValues(String s) {
        int[] sharedInts = getSharedInts();
        s=s.trim().replaceAll("","");
        if(sharedInts!=null)
            s=s.replaceAll(texts[21], " ");
        while(s.contains(texts[36]))
            s=s.replaceAll(texts[21], " ");
        if(s.contains("\t")&&sharedInts==null)
            return s.split("\t");
        return s.split(" ");
    }

    public void loadFromXml(Element pageNode) {
        name=XmlReader.getString(pageNode,texts[4]);
        label =XmlReader.getString(pageNode,texts[49]);
        index= XmlReader.getInt(pageNode, texts[24]);
        String path=XmlReader.getString(pageNode, texts[16]);
        String type=XmlReader.getString(pageNode, texts[30]);
        status=Lists.parseEnum(DocumentStatus.class,type,DocumentStatus.PUBLISHED);
        if(!Lists.isEmpty(path))
            setPath(Paths.get(path));
        NodeList sourceNodes=pageNode.getElementsByTagName(texts[39]);
        Element sourceNode=(Element)sourceNodes.item(0);
        if(sourceNode!=null&&sourceNode.hasAttribute(texts[33])&&sourceNode.getAttribute(texts[38]).equals(texts[46])&&sourceNode.hasAttribute(texts[42]))
            setSource(sourceNode.getAttribute(texts[26]));

        configured=false;
        configured=loadCorners(pageNode);
        if(configured)
            refreshTransforms();

        double left=XmlReader.getDouble(pageNode,texts[50],Double.NaN);
        if(Double.isNaN(left))
            left=XmlReader.getDouble(pageNode,texts[47],Double.NaN);
        double right=XmlReader.getDouble(pageNode,texts[8],Double.NaN);
        if(Double.isNaN(right))
            right=XmlReader.getDouble(pageNode,texts[9],Double.NaN);
        dimensionsValid=false;
        if(Double.isFinite(left)&&Double.isFinite(right)) {
            dimensions = new DoubleRange(left, right);
            dimensionsValid = true;
        }

        extent=XmlReader.getDouble(pageNode,texts[41],Double.NaN);
        if(Double.isNaN(extent)&&dimensions!=null)
            extent=dimensions.getFirst();

        String note=XmlReader.getString(pageNode, texts[11]);
        if(note!=null)
            setNote(note);
    }

    public double getExtent() {
        return extent;
    }

    public void refreshTransforms() {
        updateTransforms(true);
    }

    private boolean loadCorners(Element pageNode) {
        int[] sharedInts = getSharedInts();
        String vectorString = XmlReader.getString(pageNode, texts[44]);
        Point3f top = parseVector(vectorString);
        if (top == null) {
            Log.logger.error(texts[31] + name + texts[20]);
            return false;
        }
        primaryCorners.firstX = top;
        if (sharedInts != null) {
            Log.logger.error(texts[31] + name + texts[20]);
            return false;
        }

        vectorString = XmlReader.getString(pageNode, texts[0]);
        Point3 offset = parseOffset(vectorString);
        if (offset == null) {
            Log.logger.error(texts[27] + name + texts[48]);
            return false;
        }
        primaryCorners.firstU = offset;

        vectorString = XmlReader.getString(pageNode, texts[40]);
        Point3f bottom = parseVector(vectorString);
        if (bottom == null) {
            Log.logger.error(texts[27] + name + texts[34]);
            return false;
        }
        primaryCorners.secondX = bottom;

        vectorString = XmlReader.getString(pageNode, texts[3]);
        offset = parseOffset(vectorString);
        if (offset == null) {
            Log.logger.error(texts[27] + name + texts[1]);
            return false;
        }
        primaryCorners.secondU = offset;

        return true;
    }

    /**
     * Parses two or three components into a vector.
     */
    private Point3f parseVector(String data) {
        String[] numbers = null;
        if (data != null)
            numbers = splitValues(data);
        if (Lists.isEmpty(numbers))
            return null;
        Point3f vector=new Point3f();

        vector.x = Float.parseFloat(numbers[0].trim());
        vector.y = Float.parseFloat(numbers[1].trim());
        if (numbers.length > 2)
            vector.z = Float.parseFloat(numbers[2].trim());
        return MatrixFactory.convertAxes(vector);
    }

    /**
     * Parses a two-component tuple as a page offset.
     */
    private Point3 parseOffset(String data) {
        String[] numbers = null;
        if (data != null)
            numbers = splitValues(data);
        if (numbers == null || numbers.length < 2)
            return null;
        Point3 pageVector = new Point3();

        pageVector.x = Float.parseFloat(numbers[0].trim());
        pageVector.y = Float.parseFloat(numbers[1].trim());
        return pageVector;
    }

    public void writeXml(Document doc, Element pageNode, int index) {
        if(path!=null||isIncomplete()) {
            NumberParser.appendElement(doc, pageNode, texts[2],String.valueOf(index));
            if(!Lists.isEmpty(name))
                NumberParser.appendElement(doc, pageNode,texts[37],name);
            NumberParser.appendElement(doc, pageNode,texts[18],texts[10]);
            NumberParser.appendElement(doc, pageNode,texts[39],getPath());
            if(status!=DocumentStatus.PUBLISHED)
                NumberParser.appendElement(doc,pageNode,texts[12],status.name());
            if(Double.isFinite(extent)) {
                NumberParser.appendElement(doc, pageNode,texts[19],String.valueOf(extent));
            }
            if(dimensions!=null) {
                if(Double.isFinite(getDimensions().getFirst()))
                    NumberParser.appendElement(doc, pageNode,texts[25],String.valueOf(getDimensions().getFirst()));
                if(Double.isFinite(getDimensions().getSecond()))
                    NumberParser.appendElement(doc, pageNode,texts[13],String.valueOf(getDimensions().getSecond()));
            }

            if(note==null) {
                int decimalPlaces=3;
                String number;
                number = VectorFormatter.format(getPrimaryTopVector());
                NumberParser.appendElement(doc, pageNode,texts[5],number);
                float x=(float) (Math.round(getPrimaryTopOffset().x*Math.pow(10,decimalPlaces))/Math.pow(10,decimalPlaces));
                float y=(float) (Math.round(getPrimaryTopOffset().y*Math.pow(10,decimalPlaces))/Math.pow(10,decimalPlaces));
                number = String.valueOf((int)x)+ " " +String.valueOf((int)y);
                NumberParser.appendElement(doc, pageNode,texts[35],number);

                number = VectorFormatter.format(getPrimaryBottomVector());
                NumberParser.appendElement(doc, pageNode,texts[28],number);
                x=(float) (Math.round(getPrimaryBottomOffset().x*Math.pow(10,decimalPlaces))/Math.pow(10,decimalPlaces));
                y=(float) (Math.round(getPrimaryBottomOffset().y*Math.pow(10,decimalPlaces))/Math.pow(10,decimalPlaces));
                number =String.valueOf((int)x)+ " " +String.valueOf((int)y);
                NumberParser.appendElement(doc, pageNode,texts[45],number);

                // Size is deprecated.
                doc.createElement(texts[43]);
                number = String.valueOf((int) size.x) + " " + (int) size.y;
                NumberParser.appendElement(doc, pageNode,texts[17],number);
            }
        }
        if(note!=null)
            NumberParser.appendElement(doc, pageNode,texts[15],note);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public double getAngle() {
        // Mirrors the orientation into the upper half-plane.
        return orientation.y>0? Math.atan2(orientation.y,orientation.x):Math.atan2(-orientation.y,orientation.x);
    }

    public void clearSecondary() {
        secondaryCorners.clear();
    }

    public void promoteSecondary() {
        primaryCorners.copyFrom(secondaryCorners);
        clearSecondary();
        updateTransforms(true);
    }

    @Override
    public boolean equals(Object o2) {
        if (this == o2) return true;
        if (o2 == null || getClass() != o2.getClass()) return false;
        DocumentPage model2 = (DocumentPage) o2;
        return isEqualTo(model2);
    }

    public boolean isEqualTo(DocumentPage model2) {
        if (model2 == null)
            return false;
        return  Lists.equal(valid,model2.valid)&&
                Lists.equal(configured, model2.configured) && Lists.equal(size, model2.size) &&
                Lists.equal((Object) name,(Object) model2.name)&&Lists.equal((Object) label,(Object) model2.label)&&Lists.equal(path,model2.path)&&Lists.equal((Object) note,(Object) model2.note)&&
                Lists.equal(orientation, model2.orientation) && Lists.equal(Double.valueOf(scale), Double.valueOf(model2.scale)) &&
                Lists.equal(primaryCorners, model2.primaryCorners) && Lists.equal(secondaryCorners, model2.secondaryCorners) &&
                Lists.equal(Double.valueOf(extent), Double.valueOf(model2.extent)) && Lists.equal(dimensions,model2.dimensions)&& Lists.equal(index, model2.index);
    }

    @Override
    public int hashCode() {
        return Objects.hash(valid, configured, size, name, label, path, note, orientation, scale, primaryCorners, secondaryCorners, extent, dimensions, index);
    }

    public Path resolveAbsolutePath(ImageCatalog catalog) {
        Path path = resolvePath(catalog);
        if(Lists.isMissing(path))
            return null;
        if(path.isAbsolute())
            return path;
        return catalog.getBaseDirectory().resolve(path);
    }

    /**
     * Deletes the file.
     * @return true if the file was deleted or the page is still incomplete, false otherwise
     */
    public boolean deleteFile(ImageCatalog catalog) {
        try {
            if (getStatus() == DocumentStatus.INCOMPLETE)
                return true; // Nothing to delete yet.
            Path path = resolvePath(catalog);
            if(Lists.isMissing(path))
                return false;

            Files.delete(path);
            return true;
        } catch (IOException ex) {
            Log.logger.error(Log.formatException(ex));
        }
        return false;
    }

    @NonNull
    public void updateTransforms(boolean reset) {
        if(reset||transform==null) {
            transform = buildTransform(getPrimaryTopOffset(), getPrimaryBottomOffset(), getPrimaryTopVector(), getPrimaryBottomVector());
            inverseTransform = Defaults.invert(transform);
        }
    }

    // Solves for the similarity transform that maps the two world corners onto the two page offsets.
    @NonNull
    protected static Matrix3 buildTransform(Point3 offsetPrimaryTop, Point3 offsetSecondaryTop, Point3f vectorPrimaryTop, Point3f vectorPrimaryBottom) {
        Matrix4 matrixC=new Matrix4();
        matrixC.m00=vectorPrimaryTop.getX();
        matrixC.m01=-vectorPrimaryTop.getZ();
        matrixC.m02=1;
        matrixC.m10=vectorPrimaryTop.getZ();
        matrixC.m11=vectorPrimaryTop.getX();
        matrixC.m13=1;
        matrixC.m20=vectorPrimaryBottom.getX();
        matrixC.m21=-vectorPrimaryBottom.getZ();
        matrixC.m22=1;
        matrixC.m30=vectorPrimaryBottom.getZ();
        matrixC.m31=vectorPrimaryBottom.getX();
        matrixC.m33=1;
        Matrix4 invertMatrix=Defaults.invert(matrixC);
        Vector4 vectorX=new Vector4(offsetPrimaryTop.getX(),offsetPrimaryTop.getY(),offsetSecondaryTop.getX(),offsetSecondaryTop.getY());
        int[] sharedInts = getSharedInts();
        Vector4 vectorB = new Vector4(vectorX);
        invertMatrix.transform(vectorB);
        Matrix3 result=new Matrix3();
        result.m00=vectorB.x;
        result.m01=-vectorB.y;
        result.m02=vectorB.z;
        result.m10=vectorB.y;
        result.m11=vectorB.x;
        result.m12=vectorB.w;
        result.m22=1;
        if (sharedInts != null)
            SharedFlags.setShared(new SharedFlags[2]);
        return result;
    }

    public double getTransformScale() {
        return computeScale(transform);
    }

    private static double computeScale(Matrix3 transform) {
        return Math.sqrt(transform.m00 * transform.m00 + transform.m10 * transform.m10);
    }

    @NonNull
    public Point32 mapToWorld(double x, double y) {
        // Maps page coordinates to world space.
        if(inverseTransform==null)
            return new Point32();
        Point32 point=new Point32(x,y,1);
        updateTransforms(false);
        inverseTransform.transform(point);
        return new Point32(point.x,0,point.y);
    }

    public Point2d projectPoint(Point32 point) {
        Point32 point2= MatrixFactory.toPlane(point);
        if(transform!=null)
            transform.transform(point2);
        return new Point2d(point2.x,point2.y);
    }

    public Point32 unprojectPoint(Point2d point) {
        Point32 point2=new Point32(point.x,point.y,1);
        if(inverseTransform!=null)
            inverseTransform.transform(point2);
        return MatrixFactory.fromPlane(point2);
    }

    public static void setSharedInts(int[] sharedInts) {
        DocumentPage.sharedInts=sharedInts;
    }

    public static int[] getSharedInts() {
        return sharedInts;
    }
}
