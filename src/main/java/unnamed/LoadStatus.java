package unnamed;

/**
 * How a render or publish run ended: it succeeded, was skipped or aborted, was not prepared, or failed at a step
 * (building the OpenCL program, making, filling or reading back buffers, running a kernel, the mask, the
 * projection, or an exception). UNKNOWN before a run.
 */
public enum LoadStatus {
    UNKNOWN,
    SUCCESS,
    SKIPPED,
    ABORT,
    UNPREPARED,
    COMPILE_FAILED,
    CREATE_BUFFERS,
    DL_BUFFERS,
    OCL_KERNEL_ERROR,
    MASK,
    PROJECTION,
    EXCEPTION
}
