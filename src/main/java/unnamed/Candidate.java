package unnamed;

/**
 * A candidate of a fitting, path search or detection: the shape it stands for, what to do with it
 * ({@link CandidateMode}), the connection its coordinates are in, a tolerance, and, for a detected
 * blob, its colour, size and row/column/slice position.
 */
public class Candidate implements Obstacle {

    private final Object shape;
    private final CandidateMode mode;
    private final ConnectionConfig config;
    private final float tolerance;
    private int colour;
    private int size;
    private int row;
    private int column;
    private int slice;

    public Candidate(Object shape) {
        this(shape, null, CandidateMode.INCLUDE, 0f);
    }

    public Candidate(Object shape, CandidateMode mode) {
        this(shape, null, mode, 0f);
    }

    public Candidate(Object shape, ConnectionConfig config, CandidateMode mode, float tolerance) {
        this.shape = shape;
        this.config = config;
        this.mode = mode == null ? CandidateMode.INCLUDE : mode;
        this.tolerance = tolerance;
    }

    /** A detected blob: its colour (ARGB), size in pixels and position. */
    public Candidate(int colour, int size, int row, int column, int slice) {
        this(null, null, CandidateMode.INCLUDE, 0f);
        this.colour = colour;
        this.size = size;
        this.row = row;
        this.column = column;
        this.slice = slice;
    }

    public Object getShape() { return shape; }

    public CandidateMode getMode() { return mode; }

    public ConnectionConfig getConfig() { return config; }

    public float getTolerance() { return tolerance; }

    public boolean isExcluded() { return mode == CandidateMode.EXCLUDE; }

    public int getColour() { return colour; }

    public int getSize() { return size; }

    public int getRow() { return row; }

    public int getColumn() { return column; }

    public int getSlice() { return slice; }
}
