package unnamed;

import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Checks, on its own worker thread, that an image rotation task can be run once a rotation is given to it:
 * it has a rotation and its project image file exists.
 */
public class Verifier implements TaskStarter {

    private final ExecutorService worker;

    public Verifier(String name) {
        this.worker = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public Future<Boolean> verify(ImageRotator task) {
        return start(task);
    }

    @Override
    public Future<Boolean> start(ImageRotator task) {
        return worker.submit(() -> task.hasRotation() && task.getProject() != null
                && Files.isRegularFile(task.getProject().getPath()));
    }
}
