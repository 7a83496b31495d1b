package unnamed;

/** The import and processing options edited in the options dialog. */
public class ProcessingOptions {

    /** The options are locked: the optional steps are off and cannot be changed. */
    public boolean lock;
    public boolean section;
    public boolean defaultSelected;
    public boolean wrap;
    public boolean plugin;
    public boolean log;
    public boolean verbose;
    public boolean quality;
    public boolean trace;
    public boolean angleToggle;
    public boolean debug;
    public boolean filter;
    public boolean backup;
    public boolean meta;
    public boolean sync;
    public boolean skip;
    /** Reject files that do not follow the format strictly. */
    public boolean strict;
    public boolean verify;
    public boolean retry;
    public boolean cacheEnabled = true;
    public String path = "";
    /** Defaults are the options dialog's own starting values, inside its spinners' ranges. */
    public int threads = 512;
    public int cacheSize = 8192;
    public int maxSize;
    public int color;
    public int bufferSize = 8192;
    /** Rotation applied to imported data (radians). */
    public double angle;

    /** The user's own folder, where per-user settings files are looked for. */
    public java.nio.file.Path getUserDir() {
        return java.nio.file.Paths.get(System.getProperty("user.home"));
    }

    /** A copy of these options. */
    public ProcessingOptions copy() {
        ProcessingOptions c = new ProcessingOptions();
        c.lock = lock;
        c.section = section;
        c.defaultSelected = defaultSelected;
        c.wrap = wrap;
        c.plugin = plugin;
        c.log = log;
        c.verbose = verbose;
        c.quality = quality;
        c.trace = trace;
        c.angleToggle = angleToggle;
        c.debug = debug;
        c.filter = filter;
        c.backup = backup;
        c.meta = meta;
        c.sync = sync;
        c.skip = skip;
        c.strict = strict;
        c.verify = verify;
        c.retry = retry;
        c.cacheEnabled = cacheEnabled;
        c.path = path;
        c.threads = threads;
        c.cacheSize = cacheSize;
        c.maxSize = maxSize;
        c.color = color;
        c.bufferSize = bufferSize;
        c.angle = angle;
        return c;
    }
}
