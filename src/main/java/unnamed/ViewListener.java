package unnamed;

/** Told by the application when its active view changes (see {@link App#setActiveView}). */
public interface ViewListener {

    void activeViewChanged(Object view);
}
