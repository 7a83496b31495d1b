package unnamed;

/** The settings group a progress reporter belongs to (see {@link ProgressListener#getParent()}). */
public interface Settings3 {
}
