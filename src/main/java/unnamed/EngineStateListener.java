package unnamed;

/** Told when the state of an {@link Engine} changes (a frame is done, its history changed ...). */
interface EngineStateListener {

    void onStateChanged(EngineStateEvent e);
}
