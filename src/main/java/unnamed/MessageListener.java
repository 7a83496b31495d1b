package unnamed;

import java.util.EventListener;

/** Told about the status messages of a {@link TaskScheduler}. */
interface MessageListener extends EventListener {

    void onMessage(MessageEvent event);
}
