package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import b.Project;

/**
 * A piece of work for one project, run on its own thread and reported to an attached listener.
 * Every task made is known to {@link #partition}, which splits them into those ready to run
 * (their project has files) and the others.
 */
public class Task {

    private static final List<Task> ALL = Collections.synchronizedList(new ArrayList<>());

    private final Project project;
    private final Runnable work;
    private volatile ProgressListener listener;
    private volatile Thread thread;

    public Task(Project project, Runnable work) {
        this.project = project;
        this.work = work;
        ALL.add(this);
    }

    /** The tasks made so far, split into ready (true) and not ready (false). */
    public static Map<Boolean, List<Task>> partition(Object runner) {
        synchronized (ALL) {
            return ALL.stream().collect(Collectors.partitioningBy(Task::isReady));
        }
    }

    /** True when the task has a project with files to work on. */
    public boolean isReady() {
        return project != null && !project.getFiles().isEmpty();
    }

    public Project getProject() {
        return project;
    }

    /** Sends the progress of the task to {@code listener}. */
    public void attach(ProgressListener listener) {
        this.listener = listener;
    }

    /** Runs the work on a new thread (once at a time). */
    public synchronized void start() {
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new Thread(this::runWork, "task " + (project == null ? "" : project.getName()));
        thread.setDaemon(true);
        thread.start();
    }

    /** Interrupts the work. */
    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public boolean isRunning() {
        Thread t = thread;
        return t != null && t.isAlive();
    }

    private void runWork() {
        ProgressListener l = listener;
        if (l != null) {
            l.accept(0.0f, project == null ? null : project.getName());
        }
        try {
            work.run();
            if (l != null) {
                l.accept(100.0f, null);
            }
        } catch (RuntimeException e) {
            Log.logger.error("task failed: " + e);
            if (l != null) {
                l.error(String.valueOf(e.getMessage()));
            }
        }
    }
}
