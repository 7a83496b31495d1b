package unnamed;

import geometry.Matrix4;

import java.util.ArrayList;
import java.util.List;

/**
 * A change of the document heard by a {@link DocumentObserver}: its type, the folder it concerns, the phase of the
 * user gesture, the new matrix of a moved folder and the matrix sources added or removed.
 */
public class DocumentChangeEvent {

    /** The phase of the gesture the change belongs to; listeners act on {@link #END}. */
    public enum Kind { START, UPDATE, END }

    private final ChangeType type;
    private final Folder source;
    private final Kind kind;
    private final Matrix4 matrix;
    private final List<MatrixSource> added = new ArrayList<>();
    private final List<MatrixSource> removed = new ArrayList<>();

    public DocumentChangeEvent(ChangeType type, Folder source, Kind kind, Matrix4 matrix) {
        this.type = type;
        this.source = source;
        this.kind = kind;
        this.matrix = matrix;
    }

    /** A change that adds and removes matrix sources. */
    public DocumentChangeEvent(ChangeType type, List<MatrixSource> added, List<MatrixSource> removed) {
        this(type, null, Kind.END, null);
        if (added != null) this.added.addAll(added);
        if (removed != null) this.removed.addAll(removed);
    }

    public ChangeType getType() { return type; }

    public Folder getSource() { return source; }

    public Kind getKind() { return kind; }

    public boolean hasMatrix() { return matrix != null; }

    public Matrix4 getMatrix() { return matrix; }

    public List<MatrixSource> getAdded() { return added; }

    public List<MatrixSource> getRemoved() { return removed; }
}
