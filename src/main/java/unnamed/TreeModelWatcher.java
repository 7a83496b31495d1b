package unnamed;

/** Watches a column tree model: logs and counts its changes (see {@link TreeListener}). */
public class TreeModelWatcher extends TreeListener {
}
