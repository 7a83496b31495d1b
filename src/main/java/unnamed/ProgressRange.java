package unnamed;

/**
 * One part of a longer task on a progress bar: the percents it covers (start..end) and how many steps it is
 * made of (0: not counted in steps). Its {@link ProgressNotifier} reports the progress made within it.
 */
public class ProgressRange {

    private final float start;
    private final float end;
    private final int steps;
    private ProgressNotifier notifier;

    public ProgressRange(float start, float end) {
        this(start, end, 0);
    }

    public ProgressRange(float start, float end, int steps) {
        if (end < start) throw new IllegalArgumentException("Progress range ends before it starts: " + start + ".." + end);
        this.start = start;
        this.end = end;
        this.steps = steps;
    }

    public float getStart() {
        return start;
    }

    public float getEnd() {
        return end;
    }

    public int getSteps() {
        return steps;
    }

    /** The overall percent when {@code fraction} (0..1) of this part is done. */
    public float percentAt(float fraction) {
        return start + (end - start) * Math.max(0f, Math.min(1f, fraction));
    }

    /** The notifier that reports the progress within this part (made on first use). */
    public synchronized ProgressNotifier getNotifier() {
        if (notifier == null) notifier = new ProgressNotifier(this);
        return notifier;
    }

    @Override
    public String toString() {
        return start + ".." + end + (steps > 0 ? " (" + steps + " steps)" : "");
    }
}
