package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point2d;
import config.SamplingMode;

/** The settings of a point cloud import: input and output, octree node sizes, sampling and threads. */
public class ImportSettings {
    /** A source file of the import. */
    public interface Source {
        File getFile();
    }

    /** A point as the point filter sees it: its index in its file, its place and its direction from the origin. */
    public interface Indexed {
        int getIndex();

        double getX();

        double getY();

        double getZ();

        double getDirX();

        double getDirY();

        double getDirZ();

        /** The point at x, y, z with its unit direction as seen from {@code origin} (at height 0; null: 0, 0). */
        static Indexed of(int index, double x, double y, double z, Point2d origin) {
            double dx = x - (origin == null ? 0 : origin.x);
            double dy = y - (origin == null ? 0 : origin.y);
            double length = Math.sqrt(dx * dx + dy * dy + z * z);
            double scale = length > 0 ? 1 / length : 0;
            double[] dir = { dx * scale, dy * scale, z * scale };
            return new Indexed() {
                public int getIndex() { return index; }
                public double getX() { return x; }
                public double getY() { return y; }
                public double getZ() { return z; }
                public double getDirX() { return dir[0]; }
                public double getDirY() { return dir[1]; }
                public double getDirZ() { return dir[2]; }
            };
        }
    }

    public List<Source> sourceFiles;
    public Path inputPath;
    public Path outputDir;
    /** Where the bounds of the cloud are read from (null: computed from the points). */
    public Object boundsSource;
    /** Largest size (bytes) of a node file. */
    public long maxFileSize = Long.MAX_VALUE;
    public String label = "";
    public Point2d origin;
    public InputFormat format;
    public PointFormat pointFormat = PointFormat.XYZ;
    public Consumer<String> outputConsumer;
    public Date startDate = new Date();
    public double threshold;
    public SamplingMode samplingMode;
    public Object filter;
    public float spacing;
    public float minSpacing;
    public int levels;
    public int minLevel;
    public int step = 1;
    public boolean compress;
    public int minNodePoints;
    public int maxNodePoints;
    public boolean lodEnabled;
    public int maxThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
    public Predicate<Indexed> pointFilter = p -> true;
    private int depth;

    /**
     * The settings as an import reads them (the fields above). A job that keeps some of them under names of its own
     * (see {@link EncodeJob}) passes them on here; plain settings are read as they are.
     */
    public ImportSettings resolve() {
        return this;
    }

    public int getDepth() {
        return depth;
    }

    /** Sets the octree depth limit (at least 1). */
    public void setDepth(int depth) {
        this.depth = Math.max(1, depth);
    }
}
