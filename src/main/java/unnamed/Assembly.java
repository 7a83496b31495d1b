package unnamed;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * An assembly of a document: an {@link Item} that holds items and child assemblies, with its display
 * flags, attributes, import record and the place it is written to. It can be turned into a property map
 * (for the item store) and back.
 */
public class Assembly extends Item implements PropertySource, Container {

    /** The kind of the subscription an assembly was delivered by. */
    public static final class Subscription {
        private final int kind;

        public Subscription(int kind) { this.kind = kind; }
        public int getKind() { return kind; }
    }

    /** Makes child assemblies of this one. */
    public final class Factory {
        public Assembly create(String name, int kind, long parentId, PropertyMap attributes) {
            Assembly child = new Assembly();
            child.setName(name);
            child.setTypeCode(kind);
            child.parent = Assembly.this;
            if (attributes != null) child.attributes.putAll(attributes);
            children.add(child);
            return child;
        }
    }

    private final List<Item> items = new ArrayList<>();
    private final List<Assembly> children = new ArrayList<>();
    private final PropertyMap attributes = new PropertyMap();
    private final Factory factory = new Factory();
    private final Boolean[] values = new Boolean[5];
    private Assembly parent;
    private Object owner;
    private ImportRequest importRequest;
    private OutputLocation outputLocation;
    private DocumentRef documentRef;
    private Subscription subscription = new Subscription(0);
    private String label = "";
    private String description = "";
    private String author = "";
    private Color color = Color.GRAY;
    private double weight;
    private double total;
    private int quantity;
    private boolean enabled = true;
    private boolean grouped;
    private boolean external;
    private boolean generated;
    private boolean merged;
    private boolean discardRequested;

    public Assembly() {
    }

    // ---- contents ----------------------------------------------------------------------------

    public Item getItem() { return items.isEmpty() ? null : items.get(0); }

    public void addItem(Item item) { if (item != null) items.add(item); }

    public List<Item> getItems() { return items; }

    public void forEachItem(Consumer<Item> action) { items.forEach(action); }

    /** Runs the action for this assembly and every assembly below it. */
    public void forEachAssembly(Consumer<Assembly> action) {
        action.accept(this);
        for (Assembly c : children) c.forEachAssembly(action);
    }

    /** Runs the action for the child assemblies (the targets the menu acts on). */
    public void forEachTarget(Consumer<Assembly> action) { children.forEach(action); }

    /** Runs the action for every assembly that holds items. */
    public void forEachContainer(Consumer<Assembly> action) {
        forEachAssembly(a -> { if (!a.items.isEmpty()) action.accept(a); });
    }

    public Factory getFactory() { return factory; }

    public Assembly getParent() { return parent; }

    /** The items of an item: those of an assembly and all its children, or the item alone. */
    public static List<Item> flatten(Item item) {
        List<Item> result = new ArrayList<>();
        if (item instanceof Assembly) {
            ((Assembly) item).forEachAssembly(a -> result.addAll(a.items));
        } else if (item != null) {
            result.add(item);
        }
        return result;
    }

    /** The assembly below {@code root} (or root itself) whose id or qualified name is {@code key}; null when none. */
    public static Assembly resolve(Assembly root, String key) {
        if (root == null || key == null) return null;
        List<Assembly> found = new ArrayList<>();
        root.forEachAssembly(a -> {
            if (found.isEmpty() && (key.equals(String.valueOf(a.getId())) || key.equals(a.getQualifiedName()))) found.add(a);
        });
        return found.isEmpty() ? null : found.get(0);
    }

    /** The prefix of the names written for an item of this assembly: the qualified name, with "/" when {@code entries}. */
    public String prefixFor(Object item, boolean entries) {
        return entries ? getQualifiedName() + "/" : getQualifiedName();
    }

    /** The placement of the assembly as a pose matrix: its axes as the rotation columns, its origin as translation. */
    public geometry.Matrix42 getFrame() {
        geometry.Matrix42 m = new geometry.Matrix42();
        geometry.Point3 o = getOrigin();
        geometry.Vector3 x = getAxisX(), y = getAxisY(), z = getAxisZ();
        m.setRow(0, x.x, y.x, z.x, o.x);
        m.setRow(1, x.y, y.y, z.y, o.y);
        m.setRow(2, x.z, y.z, z.z, o.z);
        m.setRow(3, 0, 0, 0, 1);
        return m;
    }

    public String getQualifiedName() {
        return parent == null ? String.valueOf(getName()) : parent.getQualifiedName() + "/" + getName();
    }

    // ---- flags ---------------------------------------------------------------------------------

    public Boolean getValue1() { return values[0]; }
    public Boolean getValue2() { return values[1]; }
    public Boolean getValue3() { return values[2]; }
    public Boolean getValue4() { return values[3]; }
    public Boolean getValue5() { return values[4]; }

    /** Sets the five display flags; with {@code recursive} the child assemblies take them too. */
    public void setFlags(Boolean v1, Boolean v2, Boolean v3, Boolean v4, Boolean v5, boolean recursive) {
        values[0] = v1; values[1] = v2; values[2] = v3; values[3] = v4; values[4] = v5;
        if (recursive) for (Assembly c : children) c.setFlags(v1, v2, v3, v4, v5, true);
    }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isGrouped() { return grouped; }

    public void setGrouped(boolean grouped) { this.grouped = grouped; }

    public boolean isExternal() { return external; }

    public void setExternal(boolean external) { this.external = external; }

    private final java.util.Map<String, String> imports = new java.util.LinkedHashMap<>();

    /** Makes a qualified name reachable under an alias in this assembly (a merged import is marked merged). */
    @Override
    public void addImport(String alias, String qualifiedName, boolean merged) {
        imports.put(alias, qualifiedName);
        if (merged) this.merged = true;
    }

    public boolean isGenerated() { return generated; }

    public void setMerged(boolean merged) { this.merged = merged; }

    public void setAttribute(Object key, Object value) {
        if (value == null) attributes.remove(key); else attributes.put(key, value);
    }

    public PropertyMap getAttributes() { return attributes; }

    /** The attribute stored under the property name (see {@link #setAttribute(Object, Object)}). */
    @Override
    public Object getProperty(PropertyName name) { return attributes.get(name); }

    public String getValue(String key) { Object v = attributes.get(key); return v == null ? null : v.toString(); }

    // ---- data ------------------------------------------------------------------------------------

    public Color getColor() { return color; }

    public void setColor(Color color) { this.color = color; }

    public String getDescription() { return description; }

    public void setDescription(String d) { this.description = d; }

    public String getAuthor() { return author; }

    public double getWeight() { return weight; }

    public void setWeight(double weight) { this.weight = weight; }

    public int getQuantity() { return quantity; }

    /** The summed weight times quantity of the items that are assemblies, plus this one's. */
    public double getTotal() {
        double sum = total + weight * Math.max(1, quantity);
        for (Assembly c : children) sum += c.getTotal();
        return sum;
    }

    public Subscription getSubscription() { return subscription; }

    public boolean canDiscard() { return !isLocked(); }

    /** Asks for the assembly to be discarded; refused (false) while it is locked. */
    public Boolean requestDiscard() {
        if (!canDiscard()) return false;
        discardRequested = true;
        return true;
    }

    /** The value of a known property of the assembly (see {@link AssemblyKey}); null when unset. */
    public String getString(AssemblyKey key) {
        return key == AssemblyKey.FILE_PATH ? getFilePath() : getProperty(key.getKey());
    }

    // ---- import, output ---------------------------------------------------------------------------

    public void setOwner(ImportLoader loader) { this.owner = loader; }

    public ImportRequest getImportRequest() { return importRequest; }

    public void setImportRequest(ImportRequest request) { this.importRequest = request; }

    public OutputLocation getOutputLocation() { return outputLocation; }

    /** Whom the assembly belongs to: the owner set on it, else the owner of the location it is written for. */
    @Override
    public OutputLocation.Ref getOwner() {
        OutputLocation.Ref own = super.getOwner();
        return own != null || outputLocation == null ? own : outputLocation.getOwner();
    }

    public void setOutputLocation(OutputLocation l) { this.outputLocation = l; }

    public DocumentRef getDocumentRef() { return documentRef; }

    public void setDocumentRef(DocumentRef ref) { this.documentRef = ref; }

    /** Keeps the data of a file imported into this assembly. */
    public void recordImport(String extension, String payloadId, String sequence, String filePath, String name, long time) {
        attributes.put("import.extension", extension);
        attributes.put("import.payload", payloadId);
        attributes.put("import.sequence", sequence);
        attributes.put("import.file", filePath);
        attributes.put("import.name", name);
        attributes.put("import.time", Long.valueOf(time));
        setFilePath(filePath);
        setModified(new java.util.Date(time));
    }

    // ---- property map form -------------------------------------------------------------------------

    public PropertyMap toPropertyMap() {
        PropertyMap m = new PropertyMap();
        m.putAll(attributes);
        m.put("id", Long.valueOf(getId()));
        m.put("name", getName());
        m.put("comment", getComment());
        m.put("description", description);
        m.put("color", Integer.valueOf(color.getRGB()));
        m.put("weight", Double.valueOf(weight));
        m.put("quantity", Integer.valueOf(quantity));
        m.put("enabled", Boolean.valueOf(enabled));
        return m;
    }

    public static Assembly fromPropertyMap(PropertyMap m) {
        Assembly a = new Assembly();
        Object id = m.get("id");
        if (id instanceof Number) a.setId(((Number) id).longValue());
        a.setName(m.getString("name", null));
        a.setComment(m.getString("comment", null));
        a.description = m.getString("description", "");
        Object c = m.get("color");
        if (c instanceof Number) a.color = new Color(((Number) c).intValue(), true);
        a.weight = m.getDouble("weight", 0);
        Object q = m.get("quantity");
        if (q instanceof Number) a.quantity = ((Number) q).intValue();
        Object e = m.get("enabled");
        a.enabled = !(e instanceof Boolean) || (Boolean) e;
        a.attributes.putAll(m);
        return a;
    }

    /** Reads the header of one child entry: its name, kind and attribute count, then the attributes. */
    public static PropertyMap readHeader(DataSource in, String fileName, String label) {
        try {
            PropertyMap m = new PropertyMap();
            m.put("name", in.readUTF());
            m.put("kind", Integer.valueOf(in.readInt()));
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                String key = in.readUTF();
                m.put(key, in.readUTF());
            }
            return m;
        } catch (IOException e) {
            Log.logger.error("Cannot read entry of " + label + " in " + fileName, e);
            return null;
        }
    }

    /** Sets a display property (drawn, drawn in the map, drawn in 3D) to true or false. */
    public void setProperty(Named key, boolean value, boolean notify) {
        setProperty(key.getName(), String.valueOf(value), notify);
    }

    /**
     * Reads the list form of a model stream: the count of items, then the items (see {@link ItemReader}), into the
     * assembly of a new document entry under {@code parent} named {@code rootName} (the file name when null). Each
     * item is moved by {@code matrix} when given; the counts of read items per type go into {@code typeCounts}.
     */
    public static Assembly read(DataSource in, String fileName, String label, Assembly aspects, String rootName,
            Object kind, Color color, DocumentRef parent, boolean attributes, boolean expanded, boolean fullTree,
            boolean named, geometry.Matrix4 matrix, ImportSettings settings, java.io.File palette, ActionSet actions,
            long[] times, PropertyMap typeCounts, java.util.concurrent.atomic.AtomicInteger processed,
            java.util.concurrent.atomic.AtomicInteger imported) throws IOException {
        DocumentRef ref = DocumentRef.create(aspects, new PropertyMap(), parent == null ? null : parent.getApp(),
                rootName != null ? rootName : fileName, kind, color, parent, attributes, expanded, actions);
        Assembly assembly = ref.getAssembly();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            Item item = ItemReader.read(in, parent == null ? null : parent.getConnectionConfig(), fileName, label, named);
            if (matrix != null) {
                item.applyTransform(matrix);
            }
            assembly.addItem(item);
            item.finish();
            processed.incrementAndGet();
            imported.incrementAndGet();
            if (typeCounts != null) {
                typeCounts.put(item.getTypeId(), typeCounts.getInt((Object) item.getTypeId(), 0) + 1);
            }
            if (times != null) {
                times[0] += System.nanoTime() - start;
            }
        }
        if (actions != null) {
            actions.post(ActionSet.statusKey, count + " items read from " + fileName);
        }
        return assembly;
    }
}
