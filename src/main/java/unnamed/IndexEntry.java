package unnamed;

/** A word of a text index with its position in the index (-1: not indexed). */
public class IndexEntry {

    public final int index;
    public final String word;

    public IndexEntry(int index, String word) {
        this.index = index;
        this.word = word;
    }

    @Override
    public String toString() {
        return word + "=" + index;
    }
}
