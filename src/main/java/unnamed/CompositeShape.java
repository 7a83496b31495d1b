package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A shape made of several editable shapes (e.g. the parts of a building): it reports on all its parts. */
public class CompositeShape {

    private final String name;
    private final List<EditableShape> parts = new ArrayList<>();

    public CompositeShape(String name) {
        this.name = name == null ? "" : name;
    }

    /** Adds a part; the part reports this shape as its parent. */
    public void add(EditableShape part) {
        parts.add(part);
        part.setParentShape(this);
    }

    public void remove(EditableShape part) {
        if (parts.remove(part)) {
            part.setParentShape(null);
        }
    }

    public List<EditableShape> getParts() {
        return parts;
    }

    /** The status bar lines: the name and part count, then each part with its area and volume, then the totals. */
    public List<String> getStatusLines() {
        List<String> lines = new ArrayList<>();
        lines.add(name + " (" + parts.size() + ")");
        double area = 0;
        double volume = 0;
        for (EditableShape part : parts) {
            double a = part.getTotalArea();
            double v = part.getVolume();
            area += a;
            volume += v;
            lines.add(String.format(Locale.US, "%s: %.3f m2, %.3f m3", part.getDisplayName(), a, v));
        }
        lines.add(String.format(Locale.US, "%.3f m2, %.3f m3", area, volume));
        return lines;
    }
}
