package unnamed;

/** The shared state of the import service: the nodes being imported. */
public final class ImportService {
    private static volatile ObservableNode[] nodes;

    private ImportService() {
    }

    public static ObservableNode[] getNodes() {
        return nodes;
    }

    public static void setNodes(ObservableNode[] values) {
        nodes = values;
    }

    /**
     * The assembly as bytes: the session and output names, then its items depth first (name and child count); with
     * {@code withData}, the data of its import request follows. {@code withChildren} false writes the top item only.
     */
    public static byte[] serialize(Assembly assembly, boolean withChildren, boolean withData, boolean withProperties,
            String sessionId, String outputName) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (ByteWriter out = new ByteWriter(bytes)) {
            out.writeUTF(sessionId == null ? "" : sessionId);
            out.writeUTF(outputName == null ? "" : outputName);
            writeItem(out, assembly, withChildren, withProperties);
            ImportRequest request = assembly.getImportRequest();
            byte[] data = withData && request != null && request.data != null ? request.data : new byte[0];
            out.writeInt(data.length);
            out.write(data);
        }
        return bytes.toByteArray();
    }

    private static void writeItem(ByteWriter out, Item item, boolean withChildren, boolean withProperties)
            throws java.io.IOException {
        out.writeUTF(item.getName() == null ? "" : item.getName());
        out.writeUTF(withProperties && item.getComment() != null ? item.getComment() : "");
        java.util.List<Item> children = withChildren ? item.getChildren() : java.util.List.of();
        out.writeInt(children.size());
        for (Item child : children) {
            writeItem(out, child, true, withProperties);
        }
    }

    /** Reads a property block: its count, then name and text value pairs; null (posted as an error) when it fails. */
    public static PropertyMap readProperties(DataSource in, ActionSet actions) {
        try {
            PropertyMap properties = new PropertyMap();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                properties.put(key, in.readUTF());
            }
            return properties;
        }
        catch (java.io.IOException ex) {
            if (actions != null) {
                actions.post(ActionSet.statusKey, "cannot read the model header: " + ex.getMessage());
            }
            Log.logger.error(Log.describe(ex));
            return null;
        }
    }
}
