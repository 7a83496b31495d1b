package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import geometry.Point2d;
import config.SamplingMode;

/** The settings of a point cloud import: input and output, octree node sizes, sampling and threads. */
public class ImportSettings {
    /** A source file of the import. */
    public interface Source {
        File getFile();
    }

    /** A point as the point filter sees it. */
    public interface Indexed {
        int getIndex();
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

    public int getDepth() {
        return depth;
    }

    /** Sets the octree depth limit (at least 1). */
    public void setDepth(int depth) {
        this.depth = Math.max(1, depth);
    }
}
