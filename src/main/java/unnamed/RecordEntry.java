package unnamed;

import java.awt.Color;
import java.util.Date;

import org.jogamp.vecmath.Matrix4d;

/**
 * A record of the records table: id, name, number, category, label, dates, state, description,
 * rank, colour, parent record and placement matrix. It is read from and written to a table row
 * ({@link AttributeMap}) by column name.
 */
public class RecordEntry {

    /** A category of records, known by its key. */
    public static class Category {
        private final String key;

        public Category(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /** The text the category is shown and stored under: its key. */
        public String getLabel() {
            return key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String NUMBER = "number";
    public static final String CATEGORY = "category";
    public static final String LABEL = "label";
    public static final String CREATED = "created";
    public static final String MODIFIED = "modified";
    public static final String ENABLED = "enabled";
    public static final String DESCRIPTION = "description";
    public static final String RANK = "rank";
    public static final String COLOR = "color";
    public static final String PARENT = "parent";

    private long id = -1L;
    private String name = "";
    private int number;
    private Category category = new Category("");
    private String label = "";
    private Date created = new Date();
    private Date modified;
    private boolean enabled = true;
    private String description = "";
    private int rank;
    private Color color = Color.GRAY;
    private RecordEntry parent;
    private final Matrix4d matrix = new Matrix4d();
    private Folder rootFolder;
    private boolean open = true;
    private RecordEntry saved;

    public RecordEntry() {
        matrix.setIdentity();
    }

    /** The record of a table row; missing or unreadable columns keep their defaults. */
    public static RecordEntry fromAttributes(AttributeMap row) {
        RecordEntry e = new RecordEntry();
        e.id = asLong(row.get(ID), e.id);
        e.name = asString(row.get(NAME), e.name);
        e.number = (int) asLong(row.get(NUMBER), e.number);
        e.category = new Category(asString(row.get(CATEGORY), ""));
        e.label = asString(row.get(LABEL), e.label);
        Object created = row.get(CREATED);
        if (created instanceof Date) {
            e.created = (Date) created;
        }
        Object modified = row.get(MODIFIED);
        if (modified instanceof Date) {
            e.modified = (Date) modified;
        }
        e.enabled = asLong(row.get(ENABLED), 1) != 0;
        e.description = asString(row.get(DESCRIPTION), e.description);
        e.rank = (int) asLong(row.get(RANK), e.rank);
        Object color = row.get(COLOR);
        if (color != null) {
            String[] rgb = color.toString().trim().split("\\s+");
            if (rgb.length == 3) {
                try {
                    e.color = new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                } catch (IllegalArgumentException ex) {
                    Log.logger.debug("bad colour " + color);
                }
            }
        }
        e.saved = e.copy();
        return e;
    }

    /** The record as a table row. */
    public AttributeMap toAttributes() {
        AttributeMap row = new AttributeMap();
        row.put(ID, id);
        row.put(NAME, name);
        row.put(NUMBER, number);
        row.put(CATEGORY, category == null ? "" : category.getKey());
        row.put(LABEL, label);
        row.put(CREATED, created);
        row.put(MODIFIED, modified);
        row.put(ENABLED, enabled ? 1 : 0);
        row.put(DESCRIPTION, description);
        row.put(RANK, rank);
        row.put(COLOR, color.getRed() + " " + color.getGreen() + " " + color.getBlue());
        row.put(PARENT, parent == null ? 0L : parent.getId());
        return row;
    }

    private static long asLong(Object value, long fallback) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? fallback : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String asString(Object value, String fallback) {
        return value == null ? fallback : value.toString();
    }

    private RecordEntry copy() {
        RecordEntry c = new RecordEntry();
        c.assign(this);
        return c;
    }

    /** Takes the values of {@code s} (not its saved state). */
    private void assign(RecordEntry s) {
        id = s.id;
        name = s.name;
        number = s.number;
        category = s.category;
        label = s.label;
        created = s.created;
        modified = s.modified;
        enabled = s.enabled;
        description = s.description;
        rank = s.rank;
        color = s.color;
        parent = s.parent;
        matrix.set(s.matrix);
        rootFolder = s.rootFolder;
    }

    /**
     * Makes the current values the saved ones; {@code touch} sets the modification date,
     * {@code children} is kept for callers that also update sub-records.
     */
    public void update(boolean touch, boolean children) {
        if (touch) {
            modified = new Date();
        }
        saved = copy();
    }

    /** Goes back to the saved values. */
    public void reload() {
        if (saved != null) {
            assign(saved);
        }
    }

    /** Ends the work on the record. */
    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Date getCreated() {
        return created;
    }

    public Date getModified() {
        return modified;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRank() {
        return rank;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public RecordEntry getParent() {
        return parent;
    }

    public void setParent(RecordEntry parent) {
        this.parent = parent;
    }

    /** The placement of the record. */
    public Matrix4d getMatrix() {
        return matrix;
    }

    public Folder getRootFolder() {
        return rootFolder;
    }

    /** See {@link #getRootFolder()}. */
    public Folder getFolder() {
        return rootFolder;
    }
}
