package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An ordered map of named values (settings, options, table columns...) with typed getters that
 * accept the value either as the typed object or as its text.
 */
public class PropertyMap extends LinkedHashMap<Object, Object> {

    private static final long serialVersionUID = 1L;

    public PropertyMap() {
        super();
    }

    public PropertyMap(Map<?, ?> values) {
        super(values);
    }

    /** True when a value is stored under {@code key}. */
    public boolean has(String key) {
        return containsKey(key);
    }

    /** True when a value is stored under {@code key}. */
    public boolean contains(String key) {
        return containsKey(key);
    }

    public int count() {
        return size();
    }

    public Object[] keys() {
        return super.keySet().toArray();
    }

    /** The key at {@code index} in insertion order. */
    public Object keyAt(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size());
        }
        Iterator<Object> it = super.keySet().iterator();
        for (int i = 0; i < index; i++) {
            it.next();
        }
        return it.next();
    }

    public Object getKey(int index) {
        return keyAt(index);
    }

    /**
     * The entries (each a {@code Map.Entry} of key and value), as the file checker window walks them; the keys
     * alone are {@link #keys()}.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Set<Object> keySet() {
        return (Set) entrySet();
    }

    /** The entries, typed as the caller needs them. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <K, V> Set<Map.Entry<K, V>> entries() {
        return (Set) entrySet();
    }

    public Object getValue(String key) {
        return get(key);
    }

    /** The value stored under the number {@code key}. */
    public Object getValue(int key) {
        Object value = get(key);
        return value != null ? value : get(String.valueOf(key));
    }

    public Object getProperty(String key) {
        return get(key);
    }

    public Object lookup(String key) {
        return get(key);
    }

    /** The value under {@code key} if it is of {@code type}, else null. */
    public <T> T lookup(String key, Class<T> type) {
        Object value = get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    private final java.util.Map<Object, DocumentRef> documentRefs = new java.util.HashMap<>();

    /** Records the assembly built for a module node (under the node) and the document entry it was made in. */
    public void register(Object node, Assembly assembly, DocumentRef ref) {
        put(node, assembly);
        documentRefs.put(node, ref);
    }

    /** The document entry registered for the node, or null. */
    public DocumentRef getDocumentRef(Object node) {
        return documentRefs.get(node);
    }

    /** The value under any key as an int, {@code fallback} when absent or not a number. */
    public int getInt(Object key, int fallback) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    /** The value under {@code key} if it is of {@code type}, else null (same as {@link #lookup}). */
    public <T> T get(String key, Class<T> type) {
        return lookup(key, type);
    }

    /** The value under {@code key} if it is of {@code type}, else {@code fallback}. */
    public <T> T getAs(String key, Class<T> type, T fallback) {
        Object value = get(key);
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    public void setValue(Object key, Object value) {
        put(key, value);
    }

    /** Puts every entry of {@code other} into this map (replacing the values of keys it has too). */
    public void copyFrom(PropertyMap other) {
        if (other != null) {
            putAll(other);
        }
    }

    public void putValue(String key, String value) {
        put(key, value);
    }

    public void set(String key, Object value) {
        put(key, value);
    }

    /** The text stored under {@code key}, {@code fallback} when there is none. */
    public String getOrDefault(String key, String fallback) {
        Object value = get(key);
        return value == null ? fallback : value.toString();
    }

    /** The value of {@code key} as text, {@code fallback} when absent (same as {@link #getString}). */
    public String get(Object key, String fallback) {
        return getString(key, fallback);
    }

    public String getString(Object key, String fallback) {
        Object value = get(key);
        return value == null ? fallback : value.toString();
    }

    /** The text stored under {@code key}, empty when there is none. */
    public String getText(String key) {
        return getString(key, "");
    }

    public boolean getBoolean(String key, boolean fallback) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? fallback : Boolean.parseBoolean(value.toString().trim());
    }

    public int getInt(String key, int fallback) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? fallback : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public float getFloat(String key, float fallback) {
        return (float) getDouble(key, fallback);
    }

    public double getDouble(String key, double fallback) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? fallback : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The list stored under {@code key}; an empty one is stored first when there is none. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, Class<T> type) {
        Object value = get(key);
        if (!(value instanceof List)) {
            value = new ArrayList<T>();
            put(key, value);
        }
        return (List<T>) value;
    }

    /**
     * Reads "key=value" pairs separated by new lines or ';' into this map. A part without '='
     * is stored as a key with the value {@code Boolean.TRUE}.
     */
    public void parse(String text) {
        if (text == null) {
            return;
        }
        for (String part : text.split("[;\\r\\n]+")) {
            String p = part.trim();
            if (p.isEmpty()) {
                continue;
            }
            int eq = p.indexOf('=');
            if (eq < 0) {
                put(p, Boolean.TRUE);
            } else {
                put(p.substring(0, eq).trim(), p.substring(eq + 1).trim());
            }
        }
    }

    /** Adds the "key=value" pairs of {@code text} (see {@link #parse}). */
    public void add(String text) {
        parse(text);
    }

    /** Drops the entries whose value is null. */
    public void refresh() {
        values().removeIf(v -> v == null);
    }
}
