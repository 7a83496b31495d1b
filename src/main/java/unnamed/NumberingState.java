package unnamed;

/** A running number handed from one step to the next (file numbering, slider rows). */
public class NumberingState {
    private int value;

    public NumberingState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /** The current number; the state moves on to the next one. */
    public int next() {
        return value++;
    }
}
