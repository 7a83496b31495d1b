package unnamed;

/**
 * Process helpers: the id of this process and whether another process id is still running.
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    public static long getProcessId() {
        return ProcessHandle.current().pid();
    }

    /**
     * True when {@code processId} (a process id as text, e.g. the base name of a lock file) names a live process.
     * Text that is no process id names no process.
     */
    public static boolean isRunningProcess(String processId) {
        long pid;
        try {
            pid = Long.parseLong(processId.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false);
    }
}
