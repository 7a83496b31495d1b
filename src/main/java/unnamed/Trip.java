package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point3d;

/**
 * A numbered, named list of fixes (measured positions) of a project, with a description. It is
 * saved as a text file, one fix per line, under {@link #getPath()}.
 */
public class Trip {

    /** The fixes in the order they were taken. */
    public final List<Fix> items = new ArrayList<>();

    private final Object project;
    private final int number;
    private String name;
    private String description = "";
    private boolean modified;

    public Trip(Object project, int number, String name) {
        this.project = project;
        this.number = number;
        this.name = name;
    }

    public Object getProject() {
        return project;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        modified = true;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        modified = true;
    }

    public List<Fix> getFixes() {
        return items;
    }

    public void addFix(Fix fix) {
        items.add(fix);
        modified = true;
    }

    public void remove(Fix fix) {
        modified |= items.remove(fix);
    }

    public boolean isModified() {
        return modified;
    }

    /** The file the trip is saved to: "&lt;number&gt;_&lt;name&gt;.trip" in the user's home folder. */
    public String getPath() {
        String safe = (name == null ? "" : name).replaceAll("[^\\w.-]+", "_");
        return Paths.get(System.getProperty("user.home"), number + "_" + safe + ".trip").toString();
    }

    /** Writes the trip: its name, its description, then one line per fix. */
    public void save() {
        Path path = Paths.get(getPath());
        List<String> lines = new ArrayList<>();
        lines.add(name == null ? "" : name);
        lines.add(description.replace('\n', ' '));
        lines.addAll(items.stream().map(Trip::line).collect(Collectors.toList()));
        try {
            Files.write(path, lines, StandardCharsets.UTF_8);
            modified = false;
        } catch (IOException e) {
            Log.logger.error("cannot save " + path + ": " + e.getMessage());
            throw new UncheckedIOException("cannot save " + path, e);
        }
    }

    /**
     * Writes the trip to a stream as text lines: the header line (when given), the name, the description, one line
     * per fix that the filter accepts (all when null), then the footer line (when given). {@code markSaved}: the
     * trip counts as saved afterwards; {@code progress} (may be null) is told the number of fixes written so far.
     */
    public void save(ByteWriter out, String header, String footer, java.util.function.Predicate<Fix> filter,
            boolean markSaved, java.util.function.IntConsumer progress) throws IOException {
        java.io.Writer writer = new java.io.OutputStreamWriter(out, StandardCharsets.UTF_8);
        if (header != null) writer.write(header + "\n");
        writer.write((name == null ? "" : name) + "\n");
        writer.write(description.replace('\n', ' ') + "\n");
        int written = 0;
        for (Fix fix : items) {
            if (filter != null && !filter.test(fix)) continue;
            writer.write(line(fix) + "\n");
            written++;
            if (progress != null) progress.accept(written);
        }
        if (footer != null) writer.write(footer + "\n");
        writer.flush();
        if (markSaved) modified = false;
    }

    /** A fix's line: index, x, y, z, heading (radians), tag, duration (ms) and note, separated by tabs. */
    private static String line(Fix fix) {
        Point3d p = fix.getPosition();
        return String.join("\t", String.valueOf(fix.getIndex()), String.valueOf(p.x), String.valueOf(p.y),
                String.valueOf(p.z), String.valueOf(fix.getHeading()), Objects.toString(fix.getTag(), ""),
                String.valueOf(fix.getDuration()), Objects.toString(fix.getNote(), "").replace('\n', ' '));
    }

    /** Makes the edits final (saves the trip). */
    public void commit() {
        save();
    }

    @Override
    public String toString() {
        return name;
    }
}
