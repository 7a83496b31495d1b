package unnamed;

import java.util.EventListener;

/** Told when the value of an input changes. */
public interface ValueListener extends EventListener {

    void valueChanged(Object event);
}
