package unnamed;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The open workspace: its documents (the first is the primary one, one is selected), the item
 * being worked on, the folder exports go to, the user's profile and the unit system in use.
 */
public class Workspace {

    private static final Workspace INSTANCE = new Workspace();

    private final List<OpenDocument> documents = new ArrayList<>();
    private OpenDocument selected;
    private MeasurableItem active;
    private String exportDir = Paths.get(System.getProperty("user.home"), "export").toString();
    private Profile profile;
    private UnitSystem unitSystem = UnitSystem.METRIC;
    private final geometry.Matrix4 placement = Defaults.identity();

    public static Workspace getInstance() {
        return INSTANCE;
    }

    /** The selected document of the program's workspace. */
    public static OpenDocument getSelectedDocument() {
        return INSTANCE.getDocument();
    }

    /** The unit systems to choose from; the imperial ones only when {@code withImperial}. */
    public static UnitSystem[] getUnitSystems(boolean withImperial) {
        List<UnitSystem> list = new ArrayList<>();
        for (UnitSystem u : UnitSystem.values()) {
            if (withImperial || !u.name().startsWith("IMPERIAL")) {
                list.add(u);
            }
        }
        return list.toArray(new UnitSystem[0]);
    }

    public void addDocument(OpenDocument document) {
        if (!documents.contains(document)) {
            documents.add(document);
        }
        if (selected == null) {
            selected = document;
        }
    }

    public void removeDocument(OpenDocument document) {
        documents.remove(document);
        if (document == selected) {
            selected = documents.isEmpty() ? null : documents.get(0);
        }
    }

    public List<OpenDocument> getDocuments() {
        return new ArrayList<>(documents);
    }

    /** Where the workspace's coordinates lie in the world. */
    public geometry.Matrix4 getPlacement() {
        return placement;
    }

    public void setPlacement(org.jogamp.vecmath.Matrix4d m) {
        placement.set(m);
    }

    /** {@code p} (workspace coordinates) in world coordinates. */
    public geometry.Point32 toWorld(geometry.Point32 p) {
        geometry.Point32 r = new geometry.Point32(p.x, p.y, p.z);
        placement.transform(r);
        return r;
    }

    /** {@code p} (world coordinates) in workspace coordinates. */
    public geometry.Point32 toLocal(geometry.Point32 p) {
        geometry.Matrix4 inverse = new geometry.Matrix4();
        inverse.invert(placement);
        geometry.Point32 r = new geometry.Point32(p.x, p.y, p.z);
        inverse.transform(r);
        return r;
    }

    /** The selected document (null when none is open). */
    public OpenDocument getDocument() {
        return selected;
    }

    public void setDocument(OpenDocument document) {
        addDocument(document);
        selected = document;
    }

    /** The first document opened. */
    public OpenDocument getPrimaryDocument() {
        return documents.isEmpty() ? null : documents.get(0);
    }

    /** The item being worked on. */
    public MeasurableItem getActive() {
        return active;
    }

    public void setActive(MeasurableItem active) {
        this.active = active;
    }

    public String getExportDir() {
        return exportDir;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public UnitSystem getCurrentUnitSystem() {
        return unitSystem;
    }
}
