package unnamed;

import javax.swing.event.ChangeListener;

/** A component that tells listeners when its value changes. */
public interface ChangeSource {
    void addChangeListener(ChangeListener listener);
}
