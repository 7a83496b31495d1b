package unnamed;

/** The shared state of the import service: the nodes being imported. */
public final class ImportService {
    private static volatile ObservableNode[] nodes;

    /** Start of the result message of a file stored by {@link #importFile}; the payload id follows it. */
    public static final String STORED = "stored:";
    /** Keys of the result of {@link #importFile}. */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_REVISION = "revision";
    public static final String KEY_COMMENT = "comment";

    private ImportService() {
    }

    /**
     * Stores the document's assembly in {@code target}, on a worker thread: a header (payload id, name, revision,
     * time, build, message, notes and status) and then the assembly as {@link #serialize} writes it. The file is
     * written in {@code workDir} first and then moved in place. The result holds the message ({@link #STORED} and
     * the new payload id, or why it failed), the bytes stored, the revision and the message given.
     */
    public static java.util.concurrent.CompletableFuture<PropertyMap> importFile(java.io.File target, String name,
            java.io.File workDir, DocumentRef input, String revision, long time, Defaults defaults, String buildInfo,
            String buildDate, String comment, String notes, java.util.function.BiConsumer<Float, String> progress,
            String status) {
        return java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            PropertyMap result = new PropertyMap();
            try {
                progress.accept(0f, "Reading " + name);
                Assembly assembly = input == null ? null : input.getAssembly();
                if (assembly == null) {
                    throw new java.io.IOException("there is no document to store as " + name);
                }
                byte[] data = serialize(assembly, true, true, true, String.valueOf(time), name);
                progress.accept(0.5f, "Writing " + target.getName());
                String payloadId = java.util.UUID.randomUUID().toString();
                java.io.File temp = java.io.File.createTempFile("store", ".tmp", workDir);
                try (java.io.DataOutputStream out = new java.io.DataOutputStream(
                        new java.io.BufferedOutputStream(new java.io.FileOutputStream(temp)))) {
                    for (String text : new String[] { payloadId, name, revision, buildInfo, buildDate, comment, notes,
                            status }) {
                        out.writeUTF(text == null ? "" : text);
                    }
                    out.writeLong(time);
                    out.writeInt(data.length);
                    out.write(data);
                }
                java.nio.file.Files.move(temp.toPath(), target.toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                result.setValue(KEY_MESSAGE, STORED + payloadId);
                result.setValue(KEY_PAYLOAD, data);
                result.setValue(KEY_REVISION, revision == null ? "" : revision);
                result.setValue(KEY_COMMENT, comment == null ? "" : comment);
                progress.accept(1f, "Stored " + target);
            } catch (java.io.IOException | RuntimeException e) {
                Log.logger.error("Cannot store " + target + ": " + e.getMessage());
                result.setValue(KEY_MESSAGE, "failed: " + e.getMessage());
            }
            return result;
        });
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
