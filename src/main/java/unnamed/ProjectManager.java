package unnamed;

/**
 * The projects of a host: the one open now, as its project entry with the settings kept in its directory.
 */
public class ProjectManager {

    /** An open project: its entry and the settings read from its directory. */
    public static final class Project {
        private final ProjectInfo info;
        private Tree tree;

        Project(ProjectInfo info) {
            this.info = info;
        }

        /** The tree of the project's documents, with an assembly per subscription kind (null: none read yet). */
        public Tree getTree() {
            return tree;
        }

        public void setTree(Tree tree) {
            this.tree = tree;
        }

        /** The settings of the project (read from its directory, created there when missing). */
        public Account getSettings() {
            return info.loadProject(true);
        }
    }

    private Project current;

    /** Opens the project of the entry: it becomes the current project (null closes it). */
    public void open(ProjectInfo info) {
        current = info == null ? null : new Project(info);
    }

    /** The open project, or null when none is open. */
    public Project findCurrentProject() {
        return current;
    }

    /** The open project. */
    public Project getCurrentProject() {
        if (current == null) {
            throw new IllegalStateException("No project is open");
        }
        return current;
    }
}
