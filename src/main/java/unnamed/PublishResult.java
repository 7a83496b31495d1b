package unnamed;

/**
 * How an image export ended: it succeeded, was skipped or aborted, or failed at a step (no depth range in the
 * project, no OpenCL device, outputs not prepared, reading back the device buffers, projecting an item, writing the
 * files). UNKNOWN before a run.
 */
public enum PublishResult {
    UNKNOWN,
    SUCCESS,
    SKIPPED,
    ABORT,
    VOLUME_PARAMS,
    OCL_NOT_READY,
    UNPREPARED,
    DL_BUFFERS,
    PROJECTION,
    WRITE_FAILED
}
