package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

/** Opens a model file of a scan (the list form of a model stream, see {@link Assembly#read}) as a document. */
final class FileOpener {

    private FileOpener() {
    }

    /**
     * The document of the model file at {@code path}, named after the file; when the file cannot be read the
     * document's assembly is empty (and the error is logged).
     */
    static DocumentRef open(Path path) {
        String name = path.getFileName().toString();
        Assembly assembly = null;
        try (InputStream in = Files.newInputStream(path)) {
            assembly = Assembly.read(new DataSource(in), name, null, null, name, null, null, null, false, false,
                    false, false, null, null, null, null, null, null, new AtomicInteger(), new AtomicInteger());
        } catch (IOException | RuntimeException e) {
            Log.logger.error("cannot read model file " + path + ": " + e.getMessage());
        }
        return DocumentRef.create(assembly, null, null, name, null, null, null, false, false, null);
    }
}
