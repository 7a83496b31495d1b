package unnamed;

/** A grab handle of an edited shape: which part it moves and where it sits on screen. */
public class ColorModel {
    /** True when the handle moves a part (a vertex) rather than the whole shape. */
    public boolean partial;
    public int x;
    public int y;

    public ColorModel() {
    }

    public ColorModel(int x, int y, boolean partial) {
        this.x = x;
        this.y = y;
        this.partial = partial;
    }
}
