package unnamed;

/** How far a piece of work has come: the units done out of the total. */
public class ProgressStatus {

    private final long count;
    private final long total;

    public ProgressStatus(long count, long total) {
        this.count = count;
        this.total = total;
    }

    public long getCount() {
        return count;
    }

    public long getTotal() {
        return total;
    }

    public boolean isDone() {
        return total > 0 && count >= total;
    }
}
