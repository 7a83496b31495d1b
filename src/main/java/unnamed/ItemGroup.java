package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import geometry.Matrix4;
import geometry.Zone;

/**
 * A group of items. In the property editor: a titled section of rows (laid out in a row, a column or a grid, see
 * {@link PropertyEditor#ROW_LAYOUT}) that can be folded, its state kept in a shared flag. In the editors of a
 * sequence: a named group of the catalogue placed by a matrix, holding its elements (entries), with a type code
 * (1: a group of a single item).
 */
public class ItemGroup extends Item {

    private Messages title = Messages.EMPTY;
    private int layout;
    private AtomicBoolean expanded = new AtomicBoolean(true);

    private MeasuringProjectStore catalog;
    private String description = "";
    private Zone matrix;
    private SequenceType sequenceType = SequenceType.Sequenceur_Plan;
    private final List<LinkableElement> elements = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();

    /** A section with a title (null: none) and the given rows. */
    public ItemGroup(Messages title, Item[] children) {
        this(title, 0, (LayoutBuilder) null, children);
    }

    public ItemGroup(Messages title, List<Item> children) {
        this(title, 0, (LayoutBuilder) null, children.toArray(new Item[0]));
    }

    /** A section with the given layout ({@link PropertyEditor#ROW_LAYOUT}... or 0: the default). */
    public ItemGroup(Messages title, int layout, Item... children) {
        this(title, layout, (LayoutBuilder) null, children);
    }

    /** A section with the given layout and the MigLayout constraints (and title texts) of its panel. */
    public ItemGroup(Messages title, int layout, LayoutBuilder layoutBuilder, Item... children) {
        this.title = title != null ? title : Messages.EMPTY;
        this.layout = layout;
        if (children != null) {
            for (Item child : children) {
                addChild(child);
            }
        }
        if (!this.title.isEmpty()) {
            setName(this.title.getText());
        } else if (layoutBuilder != null && layoutBuilder.getTitle() != null) {
            setName(layoutBuilder.getTitle());
        }
    }

    /** A group of the catalogue named {@code name}, with a description and an id, placed by {@code matrix}. */
    public ItemGroup(MeasuringProjectStore catalog, String name, String description, long id, Zone matrix) {
        this.catalog = catalog;
        setName(name);
        this.description = description == null ? "" : description;
        setId(id);
        this.matrix = matrix;
    }

    // ---- section of the property editor ----

    /** Folds and unfolds the section with the flag shared by the sections of its kind; returns this group. */
    public ItemGroup expandedBy(AtomicBoolean flag) {
        if (flag != null) {
            this.expanded = flag;
        }
        return this;
    }

    public boolean isExpanded() {
        return expanded.get();
    }


    public Messages getTitle() {
        return title;
    }

    public int getLayout() {
        return layout;
    }


    @Override
    public String toString() {
        return getName();
    }

    // ---- group of a sequence ----

    public MeasuringProjectStore getCatalog() {
        return catalog;
    }

    public String getDescription() {
        return description;
    }


    public Zone getMatrix() {
        return matrix;
    }

    public void setMatrix(Zone matrix) {
        this.matrix = matrix;
    }

    /** The type of the sequence node (shots or one camera move). */
    public SequenceType getSequenceType() {
        return sequenceType;
    }

    public void setType(SequenceType sequenceType) {
        this.sequenceType = sequenceType;
    }

    /** The placement of the group as a double matrix (null when it has none). */
    public Matrix4 getTransform() {
        return matrix == null ? null : new Matrix4(matrix);
    }

    public List<LinkableElement> getElements() {
        return elements;
    }

    /** Adds the entries not yet in the group, each told that it belongs to it. */
    public void addEntries(List<? extends Entry> entries) {
        for (Entry entry : entries) {
            if (!elements.contains(entry)) {
                entry.setOwner(this);
                elements.add(entry);
            }
        }
    }

    /** Adds an item of the group; a group holding one item has the type code 1. */
    public void addItem(Object item) {
        if (!items.contains(item)) {
            items.add(item);
        }
        setTypeCode(items.size() == 1 ? 1 : 0);
    }

    /** The placement of the group with the id {@code id}; null when there is none. */
    public Placement findEntry(String id) {
        for (LinkableElement e : elements) {
            if (e instanceof Placement && id != null && id.equals(((Placement) e).getId())) {
                return (Placement) e;
            }
        }
        return null;
    }

    /** The (first) item of the group, null when it has none. */
    public Object getItem() {
        return items.isEmpty() ? null : items.get(0);
    }
}
