package unnamed;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import core.Partition;
import org.jogamp.vecmath.Point2d;
import geometry.Vector2;

/**
 * The settings of a point cloud import as the scan window (MainFrame5) fills them in: the same settings as
 * {@link ImportSettings}, several under names of their own, plus what the window knows of the scan (its scenes,
 * parts and flags). {@link #resolve()} passes them on to the names the import reads.
 */
public class EncodeJob extends ImportSettings {

    /** The scenes read from file (an import of E57 scans), or null. */
    public List<SceneBenchmark> scenes;
    /** The output folder (the import's outputDir). */
    public Path outputPath;
    /** The folder of the scan (the import's inputPath). */
    public Path sourcePath;
    /** The name of the cloud (the import's label). */
    public String title = "";
    /** The origin of the cloud in plan. */
    public Vector2 origin = new Vector2(0.0, 0.0);
    /** Rotation of the cloud about the vertical axis (radians). */
    public double rotation;
    /** Point spacing of the top level (the import's spacing). */
    public float timeStep;
    /** The smallest point spacing (the import's minSpacing). */
    public float distance;
    /** The levels of detail (the import's levels). */
    public int positionMode;
    /** The first level written (the import's minLevel). */
    public int gridMode;
    /** Whether levels of detail are made (the import's lodEnabled). */
    public boolean active;
    /** Points a node holds (the import's node sizes when no block size or limit is set). */
    public int blockLimit = 200;
    /** The file system of the target drive (the index of its kind in the window's list). */
    public int fileSystem;
    /** Whether existing output may be written over. */
    public boolean overwrite;
    /** Threads that index the points (the import's maxThreads). */
    public int threads = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
    /** The points kept (the import's pointFilter). */
    public Predicate<Indexed> filter = p -> true;
    public Partition partition = Partition.DEFAULT;
    /** Subset, parts, compression and mode of the output (see {@link Flags#encode}). */
    public int flags;
    /** The tree of the first part. */
    public Tree tree;
    /** The parts of the scan. */
    public short partCount;
    /** The kind of input (the import's format). */
    public InputFormat exportOrder = InputFormat.LOCATORS;
    /** When the job was made (the import's startDate). */
    public Date created = new Date();
    /** Whether an earlier run is continued. */
    public boolean resume;
    /** Whether output is added to what is there. */
    public boolean append;
    /** Largest size (bytes) of a file written (the import's maxFileSize). */
    public long maxBytes = Long.MAX_VALUE;
    /** The crop box of the points (the import's boundsSource), or null. */
    public Options bounds;

    private int blockSize;
    private int limit;

    /** Points of a node that stays in the index file (the import's minNodePoints). */
    public void setBlockSize(int blockSize) {
        this.blockSize = Math.max(1, blockSize);
    }

    /**
     * The most points of a node (the import's maxNodePoints) from the text of the limit field (its leading digits);
     * {@code fallback} when the text holds no number.
     */
    public void setLimit(String size, int fallback) {
        String digits = size == null ? "" : size.trim().replaceFirst("^(\\d+).*$", "$1");
        try {
            limit = Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            limit = fallback;
        }
        if (limit <= 0) {
            limit = fallback;
        }
    }

    @Override
    public ImportSettings resolve() {
        outputDir = outputPath;
        inputPath = sourcePath;
        label = title == null ? "" : title;
        super.origin = origin == null ? new Point2d(0, 0) : new Point2d(origin.x, origin.y);
        format = exportOrder;
        startDate = created == null ? new Date() : created;
        spacing = timeStep;
        minSpacing = distance;
        levels = positionMode;
        minLevel = gridMode;
        lodEnabled = active;
        maxThreads = Math.max(1, threads);
        pointFilter = filter;
        compress = (flags & Flags.COMPRESS) != 0;
        maxFileSize = maxBytes > 0 ? maxBytes : Long.MAX_VALUE;
        boundsSource = bounds;
        maxNodePoints = limit > 0 ? limit : blockLimit;
        minNodePoints = Math.min(blockSize > 0 ? blockSize : blockLimit, maxNodePoints);
        if (scenes != null) {
            sourceFiles = scenes.stream().filter(Objects::nonNull)
                    .map(scene -> (Source) scene::getFile).collect(Collectors.toList());
        }
        return this;
    }
}
