package unnamed;

/** How an element is put into the 3D scene: with its labels and with its edit handles. */
public class SceneFlags {
    public boolean labels = true;
    public boolean handles;

    public SceneFlags() {
    }

    public SceneFlags(boolean labels, boolean handles) {
        this.labels = labels;
        this.handles = handles;
    }
}
