package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.locks.ReentrantLock;
import org.jogamp.vecmath.Matrix4d;

/**
 * The connection of a workspace to its document store: server host and user, working folder, the document and
 * its item set, the importer in use, the unit system and the transform from document to world coordinates.
 * The lock guards the document while a snapshot is taken.
 */
public class ConnectionConfig {

    private final ReentrantLock lock = new ReentrantLock();
    private String host = "";
    private String userName = System.getProperty("user.name");
    private Path directory = Paths.get(System.getProperty("user.home"));
    private OpenDocument document;
    private ItemSet itemSet;
    private Importer importer;
    private UnitSystem unitSystem;
    private Matrix4d toWorld;

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUserName() {
        return userName;
    }

    public Path getDirectory() {
        return directory;
    }

    public void setDirectory(Path directory) {
        this.directory = directory;
    }

    public OpenDocument getDocument() {
        return document;
    }

    public void setDocument(OpenDocument document) {
        this.document = document;
    }

    public ItemSet getItemSet() {
        return itemSet;
    }

    public Importer getImporter() {
        return importer;
    }

    public void setImporter(Importer importer) {
        this.importer = importer;
    }

    public UnitSystem getUnitSystem() {
        return unitSystem;
    }

    public void setUnitSystem(UnitSystem unitSystem) {
        this.unitSystem = unitSystem;
    }

    /** A point in this document's units, in the units the converter leads to (unchanged without a converter). */
    public geometry.Point32 convertPoint(double x, double y, double z, UnitConverter converter) {
        if (converter == null) return new geometry.Point32(x, y, z);
        return new UnitConverter(unitSystem, converter.getTarget()).convert(x, y, z);
    }

    public void setTransform(Matrix4d toWorld) {
        this.toWorld = toWorld;
    }

    /** The point in world coordinates (or back into document coordinates when toWorld is false). */
    public geometry.Point32 transformPoint(geometry.Point32 p, boolean toWorld) {
        geometry.Point32 r = new geometry.Point32(p.x, p.y, p.z);
        Matrix4d m = matrix(toWorld);
        if (m != null) m.transform(r);
        return r;
    }

    /** The direction in world coordinates (or back into document coordinates). */
    public geometry.Vector3 transformVector(geometry.Vector3 v, boolean toWorld) {
        geometry.Vector3 r = new geometry.Vector3(v);
        Matrix4d m = matrix(toWorld);
        if (m != null) m.transform(r);
        return r;
    }

    private Matrix4d matrix(boolean toWorld) {
        if (this.toWorld == null) return null;
        if (toWorld) return this.toWorld;
        Matrix4d inv = new Matrix4d(this.toWorld);
        inv.invert();
        return inv;
    }
}
