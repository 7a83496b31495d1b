/*
 * Queued by PathFieldSync through invokeLater, it writes the normalized path text back into the
 * owning dialog's path field on the event thread.
 */
package unnamed;

import java.nio.file.Path;

class PathFieldUpdater implements Runnable {
    final PathFieldSync owner;
    private final Path path;

    PathFieldUpdater(PathFieldSync owner, Path path) {
        super();
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        PathFieldSync.getOwner(owner).pathField.setText(path.toString());
    }
}
