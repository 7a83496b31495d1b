package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes the background runs of the element browser: a run recalculates each element with its state, logs what it
 * did and tells the attached listener its progress ({@link ProgressEvent} with the task, total, index, count and
 * progress); when it ends the registered views are repainted.
 */
class TaskBuilder {

    private static final List<Object> views = new CopyOnWriteArrayList<>();

    /** A view repainted (and refreshed, for a mode controller) after every run. */
    static void register(Object view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    /** A run over the elements, each with the state at the same index; null when there is nothing to do. */
    static Task createTask(List<ElementInfo> items, List<AttributeMap> states, String title, AttributeMap options,
            LogSettings log) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        return new StateTask(new ArrayList<>(items), states == null ? new ArrayList<>() : new ArrayList<>(states),
                title, options, log);
    }

    private static void refreshViews() {
        for (Object view : views) {
            if (view instanceof ModeController) {
                ((ModeController) view).refresh();
            } else if (view instanceof Component) {
                ((Component) view).repaint();
            }
        }
    }

    /** The run: its work reports to the listener attached to the task. */
    private static final class StateTask extends Task {
        private final Work work;

        StateTask(List<ElementInfo> items, List<AttributeMap> states, String title, AttributeMap options,
                LogSettings log) {
            this(new Work(items, states, title, options, log));
        }

        private StateTask(Work work) {
            super(null, work);
            this.work = work;
            work.task = this;
        }

        @Override
        public void attach(ProgressListener listener) {
            super.attach(listener);
            work.listener = listener;
        }
    }

    private static final class Work implements Runnable {
        private final List<ElementInfo> items;
        private final List<AttributeMap> states;
        private final String title;
        private final AttributeMap options;
        private final LogSettings log;
        private volatile ProgressListener listener;
        private Task task;

        Work(List<ElementInfo> items, List<AttributeMap> states, String title, AttributeMap options, LogSettings log) {
            this.items = items;
            this.states = states;
            this.title = title;
            this.options = options;
            this.log = log;
        }

        @Override
        public void run() {
            int total = items.size();
            int count = 0;
            report(total, 1, count);
            for (int i = 0; i < total; i++) {
                if (Thread.currentThread().isInterrupted()) {
                    log("stopped", count + " of " + total + " elements done");
                    break;
                }
                ElementInfo item = items.get(i);
                AttributeMap state = i < states.size() ? states.get(i) : options;
                if (state != null) {
                    item.applyState(state, true);
                }
                item.clearCache();
                item.apply(ChangeType.RECALCULATE_SHAPE, true);
                item.touch(new Date(), false);
                count++;
                log(item.getDisplayName(), "recalculated");
                report(total, 2, count);
            }
            log(title == null ? "run" : title, count + " of " + total + " elements done");
            report(total, 3, count);
            refreshViews();
        }

        private void log(String key, String text) {
            if (log != null) {
                log.addEntry(key, text);
            }
        }

        /** index: 1 started, 2 one element done, 3 finished. */
        private void report(int total, int index, int count) {
            ProgressListener l = listener;
            if (l == null) {
                return;
            }
            AttributeMap data = new AttributeMap();
            data.put("task", task);
            data.put("total", total);
            data.put("index", index);
            data.put("count", count);
            data.put("progress", total == 0 ? 1.0 : (double) count / total);
            l.onProgress(new ProgressEvent(task, data));
        }
    }
}
