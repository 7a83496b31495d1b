package unnamed;

public class Separator extends Object {
    public int width;

    public Separator() {
        this.width = 0;
    }

    public Separator(int separatorWidth) {
        this.width = separatorWidth;
    }

    public void reset() {
    }

    public String buildSeparator() {
        int[] pool = ArrayPool.acquire();
        StringBuilder builder = new StringBuilder(this.width + 1);
        // With a pool the first dash is appended before the width is checked.
        for (int i = 0; (pool != null && i == 0) || i < this.width; i++) {
            builder.append("-");
        }
        builder.append(" ");
        return builder.toString();
    }
}
