package unnamed;

import java.util.EventListener;

/** Told when the position typed in an editor changes. */
public interface PositionListener extends EventListener {

    void positionChanged(PositionEvent event);
}
