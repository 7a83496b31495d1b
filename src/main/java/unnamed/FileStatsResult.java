/*
 * Immutable per-file result pairing the index path with summary statistics of its first-key and
 * second-key tallies.
 */
package unnamed;

import java.nio.file.Path;
import java.util.IntSummaryStatistics;

class FileStatsResult {
    public FileStatsResult(Path path, IntSummaryStatistics firstStats, IntSummaryStatistics secondStats) {
        super();
        this.path = path;
        this.firstStats = firstStats;
        this.secondStats = secondStats;
    }

    final Path path;
    final IntSummaryStatistics firstStats;
    final IntSummaryStatistics secondStats;
}
