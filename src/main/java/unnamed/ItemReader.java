package unnamed;

import java.io.IOException;

/**
 * Reads one item record of a model stream: name, id, group id, type id, origin (x, y, z) and length. With
 * {@code named}, the item is filed under the label: its name is prefixed with it.
 */
public final class ItemReader {

    private ItemReader() {
    }

    public static Item read(DataSource in, ConnectionConfig config, String sourcePath, String label, boolean named)
            throws IOException {
        Item item = new Item();
        String name = in.readUTF();
        item.setName(named && label != null && !label.isEmpty() ? label + " " + name : name);
        item.setId(in.readLong());
        item.setGroupId(in.readInt());
        item.setTypeId(in.readInt());
        item.setOrigin(in.readDouble(), in.readDouble(), in.readDouble());
        item.setLength(in.readDouble());
        item.setSource(sourcePath == null ? "" : sourcePath);
        item.setConfig(config);
        return item;
    }
}
