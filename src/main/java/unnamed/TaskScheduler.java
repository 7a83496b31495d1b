/*
 * Runs a set of DocumentModel tasks group by group, starting at most a limited number of tasks of
 * the current group at once, and reports progress to MessageListener objects as integer event and
 * status codes. Construction copies the inputs and builds taskStore, which maps each group name to
 * a PropertyMap holding that group's task list and a matching list of started flags. After
 * listeners are added, start() launches the first group that has tasks. From then on, completion,
 * failure and cancellation callbacks call executeTask, which starts further tasks or moves
 * currentIndex to the next group. formatMessage turns an emitted event back into text, and
 * dispose() ends the scheduler's use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Registers itself with each task in init, so the task callbacks below drive scheduling after the
 * first launch.
 */
public class TaskScheduler
    implements TaskListener {

    /**
     * Event ids. The code itself passes literal ids to fireStatus: 1 after a group launch in
     * runFrom and 2 after a callback in executeTask.
     */
    public static final int EVENT_STARTED = 1;
    public static final int EVENT_PROGRESS = 2;
    public static final int EVENT_DONE = 3;
    public static final int EVENT_FAILED = 4;
    public static final int EVENT_CANCELLED = 5;
    public static final int EVENT_RETRY = 6;
    public static final int EVENT_SKIPPED = 7;
    public static final int EVENT_WAITING = 8;
    public static final int EVENT_COMPLETE = 9;

    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_HIGH = 3;
    public static final int LEVEL_CRITICAL = 4;

    public static final int MODE_SEQUENTIAL = 1;
    public static final int MODE_PARALLEL = 2;

    private static final String DEFAULT_LABEL;
    private static final int DEFAULT_BATCH_SIZE = 1;

    /**
     * Flat copy of every task in input order; onTaskCompleted uses its size for the progress step
     * and indexOf to check that a reported task belongs here.
     */
    private List<DocumentModel> tasks;

    /**
     * taskNames and taskLimits are parallel: taskLimits.get(n) is the concurrency limit of group
     * taskNames.get(n), and currentIndex indexes both.
     */
    private List<String> taskNames;
    private List<Integer> taskLimits;
    /**
     * Grows by 1/tasks.size() per completion, so with 4 tasks four completions bring it to 1.0.
     */
    private double progress;

    private final EventListenerList listeners;
    /**
     * Position of the group now running; set by runFrom and read by executeTask and every fired
     * event.
     */
    private int currentIndex;

    /**
     * Group name to per-group PropertyMap; a group with no tasks gets a map but no list entry.
     */
    private PropertyMap taskStore;

    /**
     * Compares by identity, so adding the same listener instance twice leaves a single
     * registration and it is notified once per event.
     */
    public void addListener(MessageListener listener) {
        boolean i = isProduction();
        MessageListener[] ma = listeners.getListeners(MessageListener.class);
        for (int idx = 0; (i || idx > 0) ? idx < ma.length : true; idx++) {
            if (ma[idx] == listener) {
                return;
            }
        }

        listeners.add(MessageListener.class, listener);
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(MessageListener.class, listener);
    }

    /**
     * Works on a snapshot array from getListeners, so removing entries during the loop does not
     * shift the ones still to visit.
     */
    public void removeAllListeners() {
        boolean d = isDebugMode();
        if (listeners == null) {
            return;
        }

        MessageListener[] ma = listeners.getListeners(MessageListener.class);
        for (int idx = 0; (!d || idx > 0) ? idx < ma.length : true; idx++) {
            listeners.remove(MessageListener.class, ma[idx]);
        }
    }

    public MessageListener[] getListeners() {
        return listeners.getListeners(MessageListener.class);
    }

    public List<DocumentModel> getTasks() {
        return tasks;
    }

    /**
     * Returns null for an unknown group name, and also for a known group that received no tasks,
     * since init creates a list only when a task is placed in it.
     */
    public List<DocumentModel> getTaskList(String taskName) {
        PropertyMap taskMap = (PropertyMap) taskStore.get(taskName);
        if (taskMap == null) {
            return null;
        }
        return (ArrayList<DocumentModel>) taskMap.get(symmStringTable[1]);
    }

    /**
     * Gives every group the same limit: names [a, b] with taskBatchSize 3 produce limits [3, 3];
     * with no names a single limit is built for the default group init will create.
     */
    public TaskScheduler(List<DocumentModel> tasks, List<String> taskNames, int taskBatchSize) {
        boolean d = isDebugMode();
        this.tasks = new ArrayList<DocumentModel>();
        this.taskNames = new ArrayList<String>();
        this.taskLimits = new ArrayList<Integer>();
        this.progress = 0.0d;
        this.listeners = new EventListenerList();
        this.currentIndex = 0;
        this.taskStore = new PropertyMap();

        List<Integer> batchSizes = new ArrayList<Integer>();
        if (taskNames == null || taskNames.size() == 0) {
            batchSizes.add(taskBatchSize);
            if (!d) {
                init(tasks, taskNames, batchSizes);
                return;
            }
            ObservableNode.setPool(new ObservableNode[4]);
        }
        for (int i = 0; (!d || i > 0) ? i < taskNames.size() : true; i++) {
            batchSizes.add(taskBatchSize);
        }
        init(tasks, taskNames, batchSizes);
    }

    /**
     * Takes one limit per group. taskLimits needs at least as many entries as taskNames, because
     * runFrom and executeTask read the limit at the group's position.
     */
    public TaskScheduler(List<DocumentModel> tasks, List<String> taskNames, List<Integer> taskLimits) {
        boolean i = isProduction();
        this.tasks = new ArrayList<DocumentModel>();
        this.taskNames = new ArrayList<String>();
        this.taskLimits = new ArrayList<Integer>();
        this.progress = 0.0d;
        this.listeners = new EventListenerList();
        this.currentIndex = 0;
        this.taskStore = new PropertyMap();

        init(tasks, taskNames, taskLimits);

        if (ObservableNode.getPool() == null) {
            setDebugMode(!i);
        }
    }

    /**
     * Rebuilds all state from the arguments. addAll into new ArrayLists means later changes to the
     * caller's lists do not reach the scheduler. Order matters: group maps must exist before tasks
     * are placed, and task lists must be filled before the started-flag lists are sized from them.
     */
    private void init(List<DocumentModel> tasks, List<String> taskNames, List<Integer> taskLimits) {
        boolean d = isDebugMode();
        this.tasks = new ArrayList<DocumentModel>();
        this.tasks.addAll(tasks);
        this.taskNames = new ArrayList<String>();
        this.taskLimits = new ArrayList<Integer>();

        // Limits are copied only together with names; when names are null, only the first given
        // limit (or 1) is used.
        if (taskNames != null) {
            this.taskNames.addAll(taskNames);
            this.taskLimits.addAll(taskLimits);
        }

        // Without names, a single fallback group named by table entry 12 is created, with the
        // first given limit or a limit of 1 when none is given.
        if (this.taskNames.size() == 0) {
            this.taskNames.add(symmStringTable[12]);

            if (taskLimits == null || taskLimits.size() == 0) {
                this.taskLimits.add(1);
                if (d) {
                    this.taskLimits.add(taskLimits.get(0));
                }
            } else {
                this.taskLimits.add(taskLimits.get(0));
            }

        }

        this.taskStore = new PropertyMap();

        for (String name : this.taskNames) {
            PropertyMap taskMap = new PropertyMap();
            this.taskStore.put(name, taskMap);
        }

        // A task is placed in the group whose name equals its key; a task with a null key goes to
        // the first group.
        for (DocumentModel task : this.tasks) {
            String taskName = task.getKey();

            if (task.getKey() == null) {
                taskName = this.taskNames.get(0);
            }

            PropertyMap taskMap = (PropertyMap) this.taskStore.get(taskName);
            // The list is created on first use, so only groups that receive a task hold one.
            List<DocumentModel> list = (ArrayList<DocumentModel>) taskMap.get(symmStringTable[1]);
            if (list == null) {
                list = new ArrayList<DocumentModel>();
                taskMap.put(symmStringTable[1], list);
            }

            list.add(task);

            // Links the task back to this scheduler; the completion and failure callbacks undo
            // this with clearTaskScheduler.
            task.setTaskScheduler(this);
        }

        // Each group's started flags start false, one per task, so flag n always refers to task n
        // of the same list.
        for (String name : this.taskNames) {
            PropertyMap taskMap = (PropertyMap) this.taskStore.get(name);
            List<DocumentModel> list = (ArrayList<DocumentModel>) taskMap.get(symmStringTable[1]);
            if (list != null) {
                List<Boolean> statusList = new ArrayList<Boolean>();
                for (DocumentModel task : list) {
                    statusList.add(false);
                }
                taskMap.put(symmStringTable[30], statusList);
            }
        }

    }

    /**
     * Clears and nulls every collection. It must be the last call, because runFrom, countDone and
     * the callbacks all read these fields.
     */
    public void dispose() {

        if (this.tasks != null) {
            this.tasks.clear();
            this.tasks = null;
        }

        if (this.taskNames != null) {
            this.taskNames.clear();
            this.taskNames = null;
        }

        if (this.taskLimits != null) {
            this.taskLimits.clear();
            this.taskLimits = null;
        }

        if (this.taskStore != null) {
            this.taskStore.clear();
            this.taskStore = null;
        }

        this.removeAllListeners();
    }

    /**
     * Returns null when Lists.isEmpty reports the names empty; otherwise index must be within the
     * list's range.
     */
    public String getTaskName(int index) {
        String result = null;
        if (!Lists.isEmpty(this.taskNames)) {
            result = this.taskNames.get(index);
        }

        return result;
    }

    public List<String> getTaskNames() {
        return this.taskNames;
    }

    public int start() {
        return this.runFrom(0);
    }

    /**
     * Returns 2 when index is past the last group and 1 once a group is launched. Groups with no
     * map or no tasks fire (1, 1) and are skipped by recursion: with groups [a, b] and a empty,
     * runFrom(0) fires, calls runFrom(1), launches b and returns 1.
     */
    public int runFrom(int index) {
        if ((Lists.isEmpty(this.taskNames) && index > 0) || index >= this.taskNames.size()) {
            return 2;
        }

        this.currentIndex = index;

        String taskName = this.getTaskName(this.currentIndex);

        PropertyMap taskMap = (PropertyMap) this.taskStore.get(taskName);
        if (taskMap == null) {
            fireStatus(1, 1);
            return runFrom(index + 1);
        }

        List<DocumentModel> list = (ArrayList<DocumentModel>) taskMap.get(symmStringTable[1]);

        int listSize = (list == null ? 0 : list.size());
        if (listSize == 0) {
            fireStatus(1, 1);
            return runFrom(index + 1);
        }

        // countDone returns the number of tasks still running, so the batch is the limit minus
        // those. With limit 3 and one running task, 2 may start; when running tasks reach the
        // limit, one task is still started.
        int taskBatchSize = 1;
        int taskCount = countDone();
        int batchLimit = this.taskLimits.get(this.currentIndex);
        if (taskCount < batchLimit) {
            taskBatchSize = (batchLimit - taskCount);
        }

        List<Boolean> statusList = (ArrayList<Boolean>) taskMap.get(symmStringTable[4]);

        int current = 0;
        // Launches from the front of the list, marking each task's flag before execute so the flag
        // already shows it as started.
        for (DocumentModel task : list) {
            if (current >= taskBatchSize) {
                break;
            }

            // stops at the first task that is already done
            if (task.isDone()) {
                break;
            }
            statusList.set(current, true);
            task.execute();
            current++;
        }

        // Reports the launch of the group at currentIndex.
        fireStatus(1, 1);
        return 1;

    }

    /**
     * Runs after a task ends and decides whether the current group takes more tasks or the next
     * group starts. The status returned is also fired as event 2: 5 when there is no group name, 6
     * when the group has no map, 3 when the last group has no tasks, 1 while the group continues,
     * otherwise a code derived from runFrom.
     */
    private int executeTask(DocumentModel task) {

        boolean allPreviousTasksCompleted = false;

        boolean d = isDebugMode();
        String taskName = getTaskName(this.currentIndex);

        if (taskName == null) {
            fireStatus(2, 5);
            return 5;
        }

        PropertyMap taskMap = (PropertyMap) this.taskStore.get(taskName);
        if (taskMap == null) {
            fireStatus(2, 6);
            return 6;
        }

        List<DocumentModel> list = (ArrayList<DocumentModel>) taskMap.get(symmStringTable[1]);

        // When a finished task is passed in, listeners get (2, 4) with that task attached; failure
        // and cancellation pass null and skip this.
        if (task != null) {
            int c = 0;
            for (DocumentModel t : list) {
                if (t.isDone() || t.isCancelled()) {
                    c++;
                }
            }

            fireStatusWithTask(2, 4, task);
        }

        // The labeled block lets each check jump straight to the advance decision below with break
        // checkBatch.
        checkBatch: {
            // An empty group ends the run with status 3 if it is the last one; otherwise it is
            // marked for moving on.
            if (list == null || list.size() == 0) {
                if (this.currentIndex == taskNames.size() - 1) {
                    Log.logger.error(symmStringTable[34]);
                    fireStatus(2, 3);
                    return 3;
                }
                allPreviousTasksCompleted = true;
                if (!d) {
                    break checkBatch;
                }
            }

            int taskCount = countDone();
            int batchLimit = this.taskLimits.get(this.currentIndex);

            // More work is considered only while running tasks are below the limit; otherwise the
            // method returns 1 and waits for the next callback.
            if (taskCount < batchLimit) {
                List<Boolean> statusList = (ArrayList<Boolean>) taskMap.get(symmStringTable[30]);

                int notStartedCount = 0;
                for (Boolean status : statusList) {
                    if (!status) {
                        notStartedCount++;
                    }
                }

                // every task of this group was started: move on once all are finished
                if (notStartedCount == 0) {
                    allPreviousTasksCompleted = true;
                    for (DocumentModel t : list) {
                        if (!t.isDone() && !t.isCancelled()) {
                            allPreviousTasksCompleted = false;
                        }
                    }
                    if (!d) {
                        break checkBatch;
                    }
                }

                // Starts not-yet-started tasks until the free slots are filled, keeping
                // statusIndex in step so the flag set matches the task started. Example: limit 2,
                // one running, unstarted tasks at positions 2 and 3: only position 2 starts.
                int taskBatchSize = batchLimit - taskCount;

                int statusIndex = 0;
                int currentBatchCount = 0;

                for (DocumentModel t : list) {
                    if (!t.isStarted()) {
                        t.execute();
                        statusList.set(statusIndex, true);
                        currentBatchCount++;
                        if (currentBatchCount == taskBatchSize) {
                            break;
                        }
                    }
                    statusIndex++;
                }
            }
        }

        // Moving on launches the next group. runFrom result 2 (no groups left) gives status 3 in
        // production, 3 gives 8 (9 in debug mode), 4 gives 9, and anything else, such as 1 for a
        // launched group, gives 2.
        if (allPreviousTasksCompleted) {
            this.taskNames.size();

            int result = runFrom(this.currentIndex + 1);
            int status = 2;
            switch (result) {
                case 2:
                    status = 3;
                    if (!d) {
                        fireStatus(2, status);
                        return status;
                    }
                    // falls through
                case 3:
                    status = d ? 9 : 8;
                    fireStatus(2, status);
                    return status;
                case 4:
                    status = 9;
                    fireStatus(2, status);
                    return status;
                default:
                    fireStatus(2, status);
                    return status;
            }

        }

        // The group still has running or unstarted work.
        fireStatus(2, 1);

        return 1;
    }

    /**
     * Returns how many started tasks across all groups are neither done nor cancelled. Example: 5
     * started, 2 done, 1 cancelled gives 2. In production mode a done task skips the cancelled
     * check, so a task that is both is subtracted once.
     */
    public int countDone() {
        boolean i = isProduction();
        int total = 0, done = 0, cancelled = 0;

        for (String name : this.taskNames) {
            PropertyMap taskMap = (PropertyMap) this.taskStore.get(name);
            List<DocumentModel> list = (ArrayList<DocumentModel>) taskMap.get(symmStringTable[28]);

            if (list == null) {
                continue;
            }

            for (DocumentModel task : list) {
                if (task.isStarted()) {
                    total++;
                    if (task.isDone()) {
                        done++;
                        if (i) {
                            continue;
                        }
                    }

                    if (task.isCancelled()) {
                        cancelled++;
                    }

                }
            }
        }

        return total - done - cancelled;
    }

    /**
     * Builds one MessageEvent only when there is at least one listener and shares it among them.
     * The event carries this scheduler, both ids, the currentIndex and progress fields and, if
     * given, the task.
     */
    public void fireEvent(int eventId, int statusId, DocumentModel task, int taskIndex, double progress) {
        MessageEvent event = null;
        for (MessageListener ml : this.getListeners()) {
            if (event == null) {
                PropertyMap params = new PropertyMap();
                params.put(symmStringTable[9], this);
                params.put(symmStringTable[6], eventId);
                params.put(symmStringTable[20], statusId);
                params.put(symmStringTable[27], this.currentIndex);
                params.put(symmStringTable[5], this.progress);

                if (task != null) {
                    params.put(symmStringTable[21], task);
                }

                event = new MessageEvent(params);
            }

            ml.onMessage(event);
        }
    }

    public void fireStatus(int eventId, int statusId) {
        this.fireEvent(eventId, statusId, null, this.currentIndex, this.progress);
    }

    public void fireStatusWithTask(int eventId, int statusId, DocumentModel task) {
        this.fireEvent(eventId, statusId, task, this.currentIndex, this.progress);
    }

    /**
     * Creation, addition, start and pause events do not affect scheduling; only completion,
     * failure and cancellation lead to executeTask.
     */
    @Override
    public void onTaskCreated(TaskEvent n) {

    }

    @Override
    public void onTaskAdded(TaskEvent n) {

    }

    @Override
    public void onTaskStarted(TaskEvent n) {

    }

    /**
     * When tasks is empty, executeTask runs with a null task.
     */
    @Override
    public void onTaskCompleted(TaskEvent n) {
        DocumentModel task = null;
        if (!Lists.isEmpty(this.tasks)) {
            PropertyMap pm = n.getProperties();
            task = (DocumentModel) pm.get(symmStringTable[23]);

            // Progress is added before the membership check, so a task not held by this scheduler
            // still advances it before the error is logged and the method returns.
            this.progress += (1d / this.tasks.size());

            if (task != null) {

                task.clearTaskScheduler(this);

                if (this.tasks.indexOf(task) == -1) {
                    Log.logger.error(new StringBuilder(symmStringTable[35]).
                            append(task.getName()).
                            append(symmStringTable[7]).
                            toString());
                    return;
                }

            }
        }

        executeTask(task);
    }

    /**
     * The failed task is detached but not passed on, so no (2, 4) event names it and progress does
     * not change.
     */
    @Override
    public void onTaskFailed(TaskEvent n) {
        if (!Lists.isEmpty(this.tasks)) {
            PropertyMap pm = n.getProperties();
            DocumentModel task = (DocumentModel) pm.get(symmStringTable[21]);

            if (task != null) {
                task.clearTaskScheduler(this);
            }
        }

        executeTask((DocumentModel) null);
    }

    @Override
    public void onTaskPaused(TaskEvent n) {

    }

    /**
     * Cancellation does not detach the task; it only lets executeTask fill the freed slot or move
     * on.
     */
    @Override
    public void onTaskCancelled(TaskEvent n) {
        executeTask((DocumentModel) null);
    }

    /**
     * Returns "" for a null event or null properties. Otherwise it reads the scheduler, ids and
     * group index from the event and appends table entries chosen by the ids. In production each
     * status case returns after adding its own part; in debug mode cases fall through and append
     * every following part.
     */
    public static String formatMessage(MessageEvent e) {
        boolean i = isProduction();
        if (e == null) {
            return "";
        }

        PropertyMap pm = e.getProperties();
        if (pm == null) {
            return "";
        }

        TaskScheduler scheduler = (TaskScheduler) pm.get(symmStringTable[33]);
        int eventId = (Integer) pm.get(symmStringTable[25]);
        int statusId = (Integer) pm.get(symmStringTable[14]);
        int taskIndex = (Integer) pm.get(symmStringTable[8]);

        String message = "";

        switch (eventId) {
            case 1: {

                // Falls back to table entry 11 when the group name cannot be read, for example
                // with an index outside the names list.
                try {
                    message = (new StringBuilder(symmStringTable[31])).
                            append(scheduler.getTaskName(taskIndex)).
                            append(symmStringTable[26]).
                            toString();

                } catch (Exception ex) {
                    message = symmStringTable[11];
                }

                switch (statusId) {
                    case 1:
                        message += symmStringTable[36];
                        if (i) {
                            return message;
                        }
                    case 2:
                        message += symmStringTable[2];
                        if (i) {
                            return message;
                        }
                    case 3:
                        message += symmStringTable[32];
                        if (i) {
                            return message;
                        }
                    case 4:
                        message += symmStringTable[19];
                    default:
                        break;
                }

                if (i) {
                    return message;
                }
            }
            // Event 1 reaches here only by falling through in debug mode, and then replaces its
            // message with this event's prefix.
            case 2: {

                message = symmStringTable[3];

                switch (statusId) {

                    case 1:
                        message += symmStringTable[37];
                        if (i) {
                            return message;
                        }
                    // Status 2 always returns here with the group name appended; if the name
                    // cannot be read, the fallback part is appended and later cases follow in
                    // debug mode.
                    case 2:
                        try {
                            return (new StringBuilder(message)).
                                    append(symmStringTable[0]).
                                    append(scheduler.getTaskName(taskIndex)).
                                    toString();
                        } catch (Exception ex) {
                            message += symmStringTable[16];
                            if (i) {
                                return message;
                            }
                        }
                    case 3:
                        message += symmStringTable[15];
                        if (i) {
                            return message;
                        }
                    case 4:
                        message += symmStringTable[13];
                        if (i) {
                            return message;
                        }
                    case 5:
                        message += symmStringTable[10];
                        if (i) {
                            return message;
                        }
                    case 6:
                        message += symmStringTable[18];
                        if (i) {
                            return message;
                        }
                    case 7:
                        message += symmStringTable[17];
                        if (i) {
                            return message;
                        }
                    case 8:
                        message += symmStringTable[22];
                        if (i) {
                            return message;
                        }
                    // Status 9 returns in both modes, ending the fall-through chain.
                    case 9:
                        message += symmStringTable[29];
                        return message;
                    default:
                        return message;
                }

            }
            // Unknown event ids give "".
            default:
                return message;
        }

    }



    /**
     * Holds 38 entries, filled once in the static block; every map key and message part in this
     * class is picked by a fixed index into it.
     */
    private static final String[] symmStringTable;

    // decodes the string table used for map keys and messages
    static {
        // Runs two passes over chunk data. Each chunk's length is read from the character after
        // it, and each character is XORed with key ^ mask, where the mask repeats every 7
        // positions. The second pass uses key 20 and a first chunk length of 11.
        String[] symmStringValues = new String[38];
        int symmStringIndex = 0;
        String symStringChunks = "";
        int symmStringLen = "".length();
        int j = 39;
        // Puts the shared flag in production mode before any instance exists.
        setDebugMode(false);
        int i = -1;
        int key = 120;
        boolean secondPart = false;

        while (true) {
            i++;
            String likeAString = symStringChunks.substring(i, i + j);
            char[] strCh = likeAString.toCharArray();

            boolean checkLength = strCh.length > 1;
            int k = 0;
            while (!checkLength || k < strCh.length) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                strCh[k] = (char) (strCh[k] ^ (key ^ mask));
                k++;
                checkLength = true;
            }

            symmStringValues[symmStringIndex++] = new String(strCh).intern();
            if ((i += j) < symmStringLen) {
                j = symStringChunks.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }

            symStringChunks = "";
            symmStringLen = "".length();
            j = 11;
            i = -1;
            key = 20;
            secondPart = true;
        }
        symmStringTable = symmStringValues;
        // Set only after the table is complete, since it reads entry 24.
        DEFAULT_LABEL = symmStringTable[24];
    }

    /**
     * Static, so the mode applies to every scheduler at once; it changes loop bounds, status
     * mapping in executeTask and fall-through in formatMessage.
     */
    public static void setDebugMode(boolean mode) {
        debugMode = mode;
    }

    public static boolean isDebugMode() {
        return TaskScheduler.debugMode;
    }

    private static boolean debugMode;


    /**
     * Always the opposite of isDebugMode.
     */
    public static boolean isProduction() {
        if (!isDebugMode()) {
            return true;
        }
        return false;
    }

}
