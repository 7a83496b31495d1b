package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Writes the records of an imported model. */
public class ModelWriter {

    /** Tag of an entry record (the header of one written schema item). */
    public static final String ENTRY = "ENTRY";

    /**
     * Writes an entry record: the item's key (the prefix before its id), name, description, version, parent,
     * comment, the schema it is written in and the document it belongs to.
     */
    public static void writeEntry(String name, String description, int version, String itemId, String parentId, String comment,
            String schemaName, AppWindow document, DataOutputStream out, String prefix) {
        try {
            out.writeUTF(ENTRY);
            out.writeUTF((prefix == null ? "" : prefix) + (itemId == null ? "" : itemId));
            out.writeUTF(name == null ? "" : name);
            out.writeUTF(description == null ? "" : description);
            out.writeInt(version);
            out.writeUTF(parentId == null ? "" : parentId);
            out.writeUTF(comment == null ? "" : comment);
            out.writeUTF(schemaName == null ? "" : schemaName);
            out.writeUTF(document == null || document.getTitle() == null ? "" : document.getTitle());
        } catch (IOException e) {
            Log.logger.error("Cannot write entry " + itemId + ": " + e.getMessage());
            throw new UncheckedIOException(e);
        }
    }
}
