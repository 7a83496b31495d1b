/*
 * For each directory in a fixed, decoded list, builds a Tree and gathers every positive node
 * value, both overall and by level. It writes a text report next to each directory. The report
 * holds summary statistics, then histogram rows from printLevel and from printTotal, per level and
 * overall. For each directory the order is: construct, buildTree, then writeReport. writeReport
 * needs the level lists that buildTree creates. An exception for one directory is logged, and the
 * other directories are still processed.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public class TreeStatsReport
{
    private final static long zero = 0L;

    private static LongSummaryStatistics summarize(List<Long> value)
    {
        // With an empty list the statistics have count 0, min Long.MAX_VALUE and max
        // Long.MIN_VALUE.
        return toLongStream(value).summaryStatistics();
    }

    static LongStream toLongStream(List<Long> value)
    {
        return value.parallelStream().mapToLong(Long::longValue);
    }

    /**
     * Indexed by node level; buildTree adds one list per level, from 0 to maxLevel.
     */
    private final List<List<Long>> levelValues = new ArrayList<>();
    /**
     * Synchronized list, so adds from different threads are serialized on the list.
     */
    private final List<Long> allValues = newSyncList();
    private static final String[] labels;

    private Path directory;

    TreeStatsReport(Path directory)
    {
        // Rejects any path that is not an existing directory; the message is a decoded label
        // followed by the path.
        if (!directory.toFile().isDirectory())
        {
            throw new IllegalArgumentException(TreeStatsReport.labels[17] + directory);
        }
        this.directory = directory;
    }

    public static void main(String[] args)
    {
        final String[] directories = new String[] { TreeStatsReport.labels[13], TreeStatsReport.labels[12],
                TreeStatsReport.labels[16], TreeStatsReport.labels[9], TreeStatsReport.labels[15],
                TreeStatsReport.labels[3] };
        Stream.of(directories).map(val -> Paths.get(val)).forEach(directory -> {
            try
            {
                // The output file is a sibling of the directory, named after it plus a decoded
                // suffix. For example, /a/b gives a file in /a whose name starts with b. A path
                // with no parent makes getParent return null, and the resulting exception is
                // caught below.
                final Path output = directory.getParent().resolve(directory.getFileName() + TreeStatsReport.labels[2]);
                final TreeStatsReport report = new TreeStatsReport(directory);
                report.buildTree();
                report.writeReport(output);
            }
            catch (final Exception e)
            {
                Log.logger.error(TreeStatsReport.labels[4]);
                Log.logger.error(Log.format(e));
            }
        });
    }

    private void writeReport(Path path)
    {
        final File file = path.toFile();
        AppPaths.ensureExists(file);
        try (final PrintWriter writer = new PrintWriter(new FileWriter(file));)
        {
            final List<Long> values = this.allValues;
            final LongSummaryStatistics totalStats = summarize(values);
            // One histogram with bounds from all values is shared by every level section that
            // follows.
            final Histogram histogram = new Histogram(100, totalStats.getMax(), totalStats.getMin());
            writer.println(TreeStatsReport.labels[7]);
            writer.println(totalStats);
            int n = 0;
            while (n < this.levelValues.size())
            {
                final List<Long> perLevel = this.levelValues.get(n);
                // MessageFormat inserts the level index as {0} and that level's statistics as {1}.
                // The index is formatted as a locale number, so 1000 may print with a grouping
                // separator.
                writer.println(MessageFormat.format(TreeStatsReport.labels[5], n, summarize(perLevel)));
                ++n;
            }
            writer.println();
            writer.println(TreeStatsReport.labels[8]);
            histogram.print(writer);
            int n2 = 0;
            while (n2 < this.levelValues.size())
            {
                final List<Long> values2 = this.levelValues.get(n2);
                final String label = TreeStatsReport.labels[6] + n2;
                histogram.printLevel(writer, values2, label);
                ++n2;
            }
            writer.println();
            final List<Long> values3 = this.allValues;
            final String label2 = TreeStatsReport.labels[14];
            histogram.printLevel(writer, values3, label2);
            writer.println();
            writer.println(TreeStatsReport.labels[10]);
            histogram.print(writer);
            int n3 = 0;
            // The third section repeats the levels, using printTotal instead of printLevel.
            while (n3 < this.levelValues.size())
            {
                final List<Long> values4 = this.levelValues.get(n3);
                final String label3 = TreeStatsReport.labels[0] + n3;
                histogram.printTotal(writer, values4, label3);
                ++n3;
            }
            writer.println();
            histogram.printTotal(writer, this.allValues, TreeStatsReport.labels[11]);
        }
        catch (final IOException e)
        {
            // The write failure is logged here and is not passed on to main.
            Log.logger.error(TreeStatsReport.labels[1]);
            Log.logger.error(Log.format(e));
        }
    }

    private void buildTree()
    {
        final Tree tree = new TreeBuilder<>(Tree.class, directory).build();
        final int maxLevel = tree.getMaxLevel();
        // Creates maxLevel + 1 lists, so maxLevel 3 gives lists for levels 0 to 3; createLevel
        // ignores its index.
        this.levelValues.addAll(IntStream.range(0, maxLevel + 1).mapToObj(this::createLevel).collect(Collectors.toList()));
        final Visitor visitor = new Visitor();
        // Walks the tree depth-first from the root, calling visitNode for each node.
        tree.getCurrent().traverse(TraversalOrder.DEPTH_FIRST, (final SpatialTreeNode node) -> visitNode(node), visitor, false);
    }

    private List<Long> createLevel(int value)
    {
        return Collections.synchronizedList(new ArrayList<>());
    }

    private List<Long> newSyncList()
    {
        return Collections.synchronizedList(new ArrayList<>());
    }

    private boolean visitNode(SpatialTreeNode node)
    {
        // Assumes every node is a ValueNode. Any other node causes a ClassCastException, which
        // main catches and logs.
        final ValueNode valueNode = (ValueNode) node;
        final long value = valueNode.getValue();
        // Zero and negative values are skipped, so statistics and histograms cover positive values
        // only.
        if (value > 0)
        {
            this.allValues.add(value);
            // The node level is used as the list index, so it must lie between 0 and maxLevel.
            this.levelValues.get(valueNode.getLevel()).add(value);
        }
        // Always returns true.
        return true;
    }

    static {
        // Decodes the label table from two encoded pools of length-prefixed segments.
        final String[] strings = new String[18];
        int count = 0;
        String pool = "";
        int poolLength = "".length();
        // Each segment after the first takes its length from the char just before it; the XOR key
        // changes between the two pools.
        int segmentLength = 6;
        int position = -1;
        int key = 114;
        boolean lastPool = false;
        while (true) {
            position++;
            final char[] chars = pool.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < poolLength) {
                segmentLength = pool.charAt(position);
                continue;
            }
            if (lastPool) {
                break;
            }
            pool = "";
            poolLength = "".length();
            // The first segment length of the second pool is given as a char literal.
            segmentLength = '?';
            position = -1;
            key = 13;
            lastPool = true;
        }
        labels = strings;
    }
}
