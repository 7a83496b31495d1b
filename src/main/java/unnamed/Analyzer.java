/*
 * Scans a directory into a Tree, counts sample points per page across all of its value nodes in
 * parallel, and logs the totals, nodes with points outside the valid page range, and node size
 * statistics. The constructor sets up a console log and a log file next to the code's location,
 * then builds the tree and reads the header page count. Main must see a tree before calling
 * countPages, which fills pageCounts and listSize, the two fields main reads afterwards. Nearly
 * all message texts come from the static string table.
 */
package unnamed;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

public class Analyzer {
    
    private static final String label;
    
    /**
     * Stays null when the path is not a directory, when the build throws, or when the header page
     * count is not positive; hasTree guards main on this.
     */
    private Tree tree;
    /**
     * The highest valid page number from the tree header; countByKey treats pages above it, and
     * page 0, as out of range.
     */
    private short pageCount;
    /**
     * Written from parallel stream workers, hence the concurrent map; it holds only nodes with at
     * least one out-of-range point.
     */
    private Map<ValueNode, Long> pageCounts;
    /**
     * Set by countPages to the number of nodes actually visited, which can differ from the
     * descendant count used for progress.
     */
    private int listSize;
    
    private Logger logger;
    private Path outputPath;
    
    /**
     * Set to 3 in the static initializer, so getLimit returns 0 unless something resets it to 0
     * first.
     */
    private static int level;
    private static final String[] strings;
    
    // Decodes the string table: two encoded parts of length-prefixed chunks.
    static {
        // Runs first in class initialization, so the level is set before main calls getLimit.
        setLevel(3);
        final String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunk = '\u0016';
        int key = 111;
        int pos = -1;
        boolean secondPart = false;
        while (true) {
            pos++;
            // The current chunk char is used as a length, so each chunk is exactly that many
            // characters.
            final char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                // The XOR key changes with the position in the chunk, cycling through seven masks
                // by j mod 7.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            } while (++j < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after a chunk holds the next chunk's length; when the data runs
            // out, the loop either stops or moves on to the second part.
            if ((pos += chunk) < length) {
                chunk = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The second part restarts at the front with its own first-chunk length and key, and
            // its results are appended after the first part's entries.
            secondPart = true;
            data = "";
            length = data.length();
            chunk = '\u001f';
            pos = -1;
            key = 51;
        }
        strings = decoded;
        label = strings[6];
    }
    
    public Analyzer(final Path path) {
        pageCounts = new ConcurrentHashMap<>();
        // Clearing the root logger's handlers stops each record from also going to the default
        // console handler.
        configureLogger(Logger.getLogger(""));
        logger = Logger.getLogger(strings[5]);
        configureLogger(logger);
        boolean flag = false;
        // A non-directory path is only reported; construction goes on, and tree stays null.
        if (!path.toFile().isDirectory()) {
            info(path + strings[23]);
        } else {
            flag = true;
        }
        final String simpleName = baseName(path);
        this.outputPath = jarDirectory().resolve(simpleName + strings[31]).toAbsolutePath();
        final ConsoleHandler consoleHandler = new ConsoleHandler();
        consoleHandler.setLevel(Level.FINEST);
        // When output is redirected each record ends with a newline; otherwise the formatter gets
        // a carriage return, which returns the console cursor to the line start.
        final String unit = EnvironmentCheck.isRedirected() ? "\n" : "\r";
        consoleHandler.setFormatter(new SuffixFormatter(this, unit));
        logger.addHandler(consoleHandler);
        logger.setLevel(Level.FINEST);
        info(strings[27], this.outputPath);
        try {
            final FileHandler fileHandler = new FileHandler(this.outputPath.toString());
            // FINE keeps the FINEST progress traces out of the file, while the console handler at
            // FINEST shows them.
            fileHandler.setLevel(Level.FINE);
            fileHandler.setFormatter(new NewlineFormatter(this));
            logger.addHandler(fileHandler);
        }
        catch (final SecurityException | IOException ex) {
            this.warn(strings[30]);
            this.warn(Log.stackTraceOf(ex));
        }
        if (flag) {
            final TreeBuilder<Tree> treeBuilder = new TreeBuilder<>(Tree.class, path);
            Tree al = null;
            try {
                al = treeBuilder.build();
            }
            catch (Exception ex2) {
                this.warn(strings[33]);
                this.warn(Log.stackTraceOf(ex2));
            }
            // The header is read even when build threw; in that case tree stays null and main
            // reports the missing tree.
            final short e = treeBuilder.header.pageCount;
            if (al != null && e <= 0) {
                this.warn(strings[3] + path + strings[4]);
                return;
            }
            this.pageCount = e;
            this.tree = al;
        }
    }
    
    /**
     * Removes every handler, working on a snapshot array so removal does not disturb the loop.
     */
    private void configureLogger(final Logger logger) {
        final Handler[] handlers = logger.getHandlers();
        int n = 0;
        while (n < handlers.length) {
            logger.removeHandler(handlers[n]);
            ++n;
        }
    }
    
    /**
     * Takes the parent of the code source location, i.e. the folder holding the jar or class
     * directory, and falls back to a system property if the location is not a valid URI.
     */
    private Path jarDirectory() {
        try {
            return Paths.get(Analyzer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        }
        catch (URISyntaxException ex) {
            return Paths.get(System.getProperty(strings[29]));
        }
    }
    
    /**
     * Walks up from the path, skipping file names equal to any of three table entries, and returns
     * the first name that matches none; for a/b/c where only c matches, it returns b.
     */
    private static String baseName(Path path) {
        String s;
        do {
            s = path.getFileName().toString();
            path = path.getParent();
        } while (strings[19].equals(s) || strings[15].equals(s) || s.equals(strings[32]));
        return s;
    }
    
    void warn(final String s, final Object... array) {
        this.logger.log(Level.WARNING, s, array);
    }
    
    void severe(final String s, final Object... array) {
        this.logger.log(Level.SEVERE, s, array);
    }
    
    void trace(final String s, final Object... array) {
        this.logger.log(Level.FINEST, s, array);
    }
    
    void info(final String s, final Object... array) {
        this.logger.log(Level.INFO, s, array);
    }
    
    public static void main(final String... array) {
        // Read before any work; the value feeds the setLevel call at the end.
        final int limit = getLimit();
        // Exactly one argument is taken as the directory; any other count uses the default path
        // from the table.
        final String s = (array.length == 1) ? array[0] : strings[11];
        final Analyzer analyzer = new Analyzer(Paths.get(s));
        try {
            if (analyzer.hasTree()) {
                final long currentTimeMillis = System.currentTimeMillis();
                final Map<Integer, Long> map = analyzer.countPages((current, total) -> {
                    // Reports every hundredth node and the last one; with a total of 250, traces
                    // appear at 100, 200 and 250.
                    if (current >= total || current % 100 == 0) {
                        analyzer.trace(strings[8], 100.0 * current / total, current, total);
                    }
                });
                analyzer.info(strings[22], analyzer.totalSize(), Log.elapsedSince(currentTimeMillis));
                analyzer.info(strings[10], map.size());
                // Compares the number of distinct pages seen with the header count.
                if (map.size() != analyzer.pageCount) {
                    analyzer.info(strings[24] + analyzer.pageCount);
                }
                if (map.containsKey(0)) {
                    analyzer.info(strings[17] + map.get(0) + strings[2]);
                }
                map.entrySet().stream().sorted(Comparator.comparing(Map.Entry<Integer, Long>::getKey)).map(Analyzer::formatEntry).forEach(o -> analyzer.info(o));
                final Map<ValueNode, Long> pageCounts = analyzer.pageCounts;
                if (!pageCounts.isEmpty()) {
                    analyzer.info(strings[12] + pageCounts.size() + strings[18] + analyzer.listSize);
                    analyzer.info(pageCounts.entrySet().stream().map(entry -> entry.getKey().name() + "" + entry.getValue()).collect(Collectors.joining(strings[20], strings[26], strings[34])));
                }
                // Holds the median, the mean, and the mean of the upper half of node sizes.
                final long[] stats = analyzer.computeStats();
                analyzer.info(strings[7], stats[0]);
                analyzer.info(strings[14], stats[1]);
                analyzer.info(strings[9], stats[2]);
                analyzer.info(strings[16]);
            }
            else {
                analyzer.warn(strings[21]);
            }
        }
        catch (Exception ex) {
            analyzer.warn(strings[25]);
            analyzer.warn(Log.stackTraceOf(ex));
        }
        analyzer.info(strings[1], analyzer.outputPath.toString());
        analyzer.closeHandlers();
        ConsolePrompt.pause(System.in, strings[0]);
        // With the level at 3, limit is 0, so this sets the level to 1; had the level been 0, it
        // would set it to 21.
        if (ObservableNode.getPool() == null) {
            setLevel(limit + 1);
        }
    }
    
    private void closeHandlers() {
        final Handler[] handlers = this.logger.getHandlers();
        int n = 0;
        while (n < handlers.length) {
            final Handler handler = handlers[n];
            this.logger.removeHandler(handler);
            // Closing each handler flushes the log file before the console pause.
            handler.close();
            ++n;
        }
    }
    
    private boolean hasTree() {
        return this.tree != null;
    }
    
    private long totalSize() {
        return this.tree.root().totalSize();
    }
    
    private static String formatEntry(final Map.Entry<Integer, Long> entry) {
        return MessageFormat.format(strings[13], entry.getKey(), entry.getValue());
    }
    
    /**
     * Sizes are written in visit order into an array sized from nodeCount, so the visit must not
     * reach more nodes than that count; the counter is atomic because the lambda cannot update a
     * local int.
     */
    private long[] computeStats() {
        final int n = (int)this.tree.nodeCount();
        final long[] array = new long[n];
        final AtomicInteger atomicInteger = new AtomicInteger();
        final AtomicLong atomicLong = new AtomicLong(0L);
        this.tree.root().visit(node -> {
            final long size = node.size();
            atomicLong.addAndGet(array[atomicInteger.getAndIncrement()] = size);
            return true;
        });
        Arrays.sort(array);
        final long longValue = (long) LongStream.of(array).average().orElse(0.0);
        // For sizes 4, 1, 3, 2, sorting gives 1, 2, 3, 4 and n/2 is 2: median 3, mean 2.5 cut to
        // 2, upper-half mean of 3 and 4 is 3.5 cut to 3.
        return new long[] { array[n / 2], longValue, (long) LongStream.of(Arrays.copyOfRange(array, n / 2, n)).average().orElse(0.0) };
    }
    
    private Map<Integer, Long> countPages(final ProgressCallback progressCallback) {
        final int n = (int)this.tree.root().descendantCount();
        final List<ValueNode> list = new ArrayList<>(n);
        this.tree.root().visit(node -> list.add(node));
        this.listSize = list.size();
        final AtomicInteger atomicInteger = new AtomicInteger(0);
        // Sums counts for equal page keys; merging {3:2} with {3:5, 4:1} gives {3:7, 4:1}.
        final BiConsumer<Map<Integer, Long>, Map<Integer, Long>> biConsumer = (map, map2) -> map2.forEach((key, count) -> map.merge(key, count, (first, second) -> first + second));
        return list.parallelStream().map(this::countByKey).map(map -> {
            progressCallback.update(atomicInteger.incrementAndGet(), n);
            return map;
        }).collect(HashMap::new, biConsumer, biConsumer);
    }
    
    private Map<Integer, Long> countByKey(final ValueNode valueNode) {
        try {
            valueNode.load();
            // Groups the node's points by page and counts each group.
            final Map<Integer, Long> map = valueNode.points(1).collect(Collectors.groupingBy(SamplePoint::page, Collectors.counting()));
            // With pageCount 10, the map {0:2, 5:3, 12:1} gives an out-of-range sum of 3, so the
            // node is recorded with 3.
            final long sum = map.entrySet().stream().filter(entry -> entry.getKey() > this.pageCount || entry.getKey() == 0).mapToLong(Map.Entry::getValue).sum();
            if (sum > 0L) {
                this.pageCounts.put(valueNode, sum);
            }
            return map;
        }
        catch (Exception ex) {
            this.info(strings[28] + valueNode.name());
            this.severe(Log.stackTraceOf(ex), new Object[0]);
            // A failing node adds nothing to the page totals, and the run goes on.
            return new HashMap<Integer, Long>();
        }
        finally {
            // Runs on success and on failure, so each node is released after its load attempt.
            valueNode.release(true);
        }
    }
    
    public static void setLevel(final int n) {
        Analyzer.level = n;
    }
    
    public static int getLevel() {
        return level;
    }
    
    public static int getLimit() {
        // Gives 20 only when the level is 0, else 0.
        return (getLevel() == 0) ? 20 : 0;
    }
}
