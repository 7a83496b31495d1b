package unnamed;

import java.io.PrintWriter;
import java.util.List;

/** Fixed-width bins starting at a minimum value (given by their size, or spanning a range of whole values): counts values and prints tables of counts. */
public class Histogram {
    private final int bins;
    private final double binSize;
    private final double min;
    private final int[] counts;

    public Histogram(int bins, double binSize, double min) {
        this.bins = Math.max(1, bins);
        this.binSize = binSize > 0 ? binSize : 1.0;
        this.min = min;
        this.counts = new int[this.bins];
    }

    /** {@code bins} bins of equal width from {@code min} to {@code max} (the range of whole values). */
    public Histogram(int bins, long max, long min) {
        this(bins, ((double) max - min) / Math.max(1, bins), min);
    }

    public int size() {
        return bins;
    }

    /** The bin of a value (values below or above the range fall in the first or last bin). */
    public int binOf(double value) {
        int b = (int) Math.floor((value - min) / binSize);
        return Math.max(0, Math.min(bins - 1, b));
    }

    public void add(double value) {
        counts[binOf(value)]++;
    }

    public int count(int bin) {
        return bin >= 0 && bin < bins ? counts[bin] : 0;
    }

    /** Prints the lower bound of every bin, tab separated. */
    public void print(PrintWriter writer) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bins; i++) {
            sb.append('\t').append(min + i * binSize);
        }
        writer.println(sb);
    }

    /** Prints the label and the number of values in each bin. */
    public void printLevel(PrintWriter writer, List<Long> values, String label) {
        int[] c = countAll(values);
        StringBuilder sb = new StringBuilder(label);
        for (int n : c) {
            sb.append('\t').append(n);
        }
        writer.println(sb);
    }

    /** Prints the label and, for each bin, the number of values up to that bin (cumulative). */
    public void printTotal(PrintWriter writer, List<Long> values, String label) {
        int[] c = countAll(values);
        StringBuilder sb = new StringBuilder(label);
        int sum = 0;
        for (int n : c) {
            sum += n;
            sb.append('\t').append(sum);
        }
        writer.println(sb);
    }

    private int[] countAll(List<Long> values) {
        int[] c = new int[bins];
        if (values != null) {
            for (Long v : values) {
                if (v != null) {
                    c[binOf(v)]++;
                }
            }
        }
        return c;
    }
}
