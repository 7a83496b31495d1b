package unnamed;

/** A model object that is drawn in the views. */
public interface Renderable {

    /** True when the object is drawn. */
    boolean isRendered();
}
