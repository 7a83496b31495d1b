package unnamed;

/** The steps of a recording in the recording dialog. */
enum RecordingState {
    READY,
    RECORDING,
    PAUSED,
    /** the recorder writes out what it took */
    FINALIZING,
    /** the recording is written; the dialog goes back to READY */
    REINITIALIZING
}
