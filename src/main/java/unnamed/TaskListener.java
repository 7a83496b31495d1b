package unnamed;

import java.util.EventListener;

/** Told how a task ({@link DocumentModel}) moves through its life; the event's properties name the task. */
interface TaskListener extends EventListener {

    void onTaskCreated(TaskEvent n);

    void onTaskAdded(TaskEvent n);

    void onTaskStarted(TaskEvent n);

    void onTaskCompleted(TaskEvent n);

    void onTaskFailed(TaskEvent n);

    void onTaskPaused(TaskEvent n);

    void onTaskCancelled(TaskEvent n);
}
