package unnamed;

import java.awt.Color;
import java.util.Date;

/**
 * An item of a survey: a record placed at a point of the document (kind, colour, creator and dates, the files and
 * links attached to it, where it is shown) that the record store saves and loads. Shapes built from a model are items
 * of this kind too.
 */
public class Item2 extends Item {
    private String kind = "";
    private Color color;
    private int creatorId;
    private Date dateLastModified;
    private String attachedFile;
    private String hyperlink;
    private String metadata;
    private String sitePath;
    private String specificData;
    private String srcLocatorAcquisitionKey;
    private long srcLocatorId;
    private int stationDrawOrder;
    private boolean allowCommentEditing = true;
    private boolean displayedByDefault = true;
    private boolean displayedIn3D = true;
    private boolean displayedInPovView = true;
    private boolean displayedInTopView = true;
    private boolean pickingContributor = true;

    protected Item2() {
        setCreated(new Date());
    }

    /**
     * An item of {@code type} named {@code name} with the record id {@code id}, at the point (x, y, z); locked or not,
     * with a note, shown by default or not.
     */
    public Item2(RowType type, String name, long id, double x, double y, double z, boolean locked, String note,
            boolean displayedByDefault) {
        this();
        setType(type);
        setName(name);
        setId(id);
        setOrigin(x, y, z);
        setLocked(locked);
        setNote(note);
        this.displayedByDefault = displayedByDefault;
    }

    /** What the item is (the kind of shape or record). */
    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind == null ? "" : kind;
    }

    public Color getColor() {
        return color;
    }

    /** Sets the colour; marks the item changed if {@code modified}, and has it built again if {@code rebuild}. */
    public void setColor(Color color, boolean modified, boolean rebuild) {
        this.color = color;
        if (modified) {
            touch();
        }
        if (rebuild) {
            refresh();
        }
    }

    /** Has the item built again after its data changed. */
    public void refresh() {
        rebuild();
    }

    /** Marks the item changed now. */
    public void touch() {
        dateLastModified = new Date();
        setDirty(true);
    }

    public Date getDateCreation() {
        return getCreated();
    }

    public Date getDateLastModified() {
        return dateLastModified;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public String getAttachedFile() {
        return attachedFile;
    }

    public void setAttachedFile(String attachedFile) {
        this.attachedFile = attachedFile;
    }

    public String getHyperlink() {
        return hyperlink;
    }

    public void setHyperlink(String hyperlink) {
        this.hyperlink = hyperlink;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getSitePath() {
        return sitePath;
    }

    public String getSpecificData() {
        return specificData;
    }

    public void setSpecificData(String specificData) {
        this.specificData = specificData;
    }

    public String getSrcLocatorAcquisitionKey() {
        return srcLocatorAcquisitionKey;
    }

    public long getSrcLocatorId() {
        return srcLocatorId;
    }

    public int getStationDrawOrder() {
        return stationDrawOrder;
    }

    /** The item whose source path this item comes from: the item itself. */
    public Item getPathSource() {
        return this;
    }

    public boolean isAllowCommentEditing() {
        return allowCommentEditing;
    }

    public boolean isDisplayedByDefault() {
        return displayedByDefault;
    }

    public void setDisplayedByDefault(boolean shown) {
        this.displayedByDefault = shown;
    }

    public boolean isDisplayedIn3D() {
        return displayedIn3D;
    }

    public void setDisplayedIn3D(boolean shown) {
        this.displayedIn3D = shown;
    }

    public boolean isDisplayedInPovView() {
        return displayedInPovView;
    }

    public void setDisplayedInPovView(boolean shown) {
        this.displayedInPovView = shown;
    }

    public boolean isDisplayedInTopView() {
        return displayedInTopView;
    }

    public void setDisplayedInTopView(boolean shown) {
        this.displayedInTopView = shown;
    }

    public boolean isPickingContributor() {
        return pickingContributor;
    }

    public void setPickingContributor(boolean picking) {
        this.pickingContributor = picking;
    }
}
