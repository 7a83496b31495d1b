package text.source;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.Binding;
import unnamed.Log;

/**
 * The shared holder of one resource's content for the values that read it: it opens the resource, measures it
 * and tells whether its file changed since the holder was made.
 */
public class ValueHolder {

    private final Resource resource;
    private final long madeModified;
    private final List<Binding<InputSource>> readers = new ArrayList<>();
    private final List<Binding<Integer>> users = new ArrayList<>();

    ValueHolder(Resource resource) {
        this.resource = Objects.requireNonNull(resource);
        this.madeModified = lastModified();
    }

    /** Adds a value that reads the resource. */
    public synchronized void bind(Binding<InputSource> reader) {
        if (!readers.contains(reader)) {
            readers.add(reader);
        }
    }

    /** Counts one more user of the holder. */
    public synchronized void attach(Binding<Integer> user) {
        users.add(user);
    }

    public StorageKind getKind() {
        return resource.getKind();
    }

    public InputSource getInputSource() {
        return resource.toInputSource();
    }

    /** The binding to the resource (its location). */
    public Binding<Resource> getBinding() {
        return Binding.of(resource);
    }

    /** True when both hold the same resource. */
    public boolean sameValue(ValueHolder other) {
        return other != null && resource.equals(other.resource);
    }

    /** The size of the content in bytes; -1 when it cannot be read. */
    public long byteSize(boolean looped) {
        Path file = resource.getFile();
        try {
            if (file != null) {
                return Files.size(file);
            }
            try (InputStream in = getInputSource().openStream()) {
                return in.transferTo(OutputStream.nullOutputStream());
            }
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return -1L;
        }
    }

    public long getSize() {
        return byteSize(false);
    }

    /** True when the file was changed since this holder was made (never for other resources). */
    public boolean isModified(boolean looped) {
        return resource.getFile() != null && lastModified() != madeModified;
    }

    private long lastModified() {
        Path file = resource.getFile();
        try {
            return file == null ? 0L : Files.getLastModifiedTime(file).toMillis();
        } catch (IOException e) {
            return 0L;
        }
    }

    @Override
    public String toString() {
        return resource + " (" + getKind() + ")";
    }
}
