package unnamed;

import java.util.EventListener;

/** Told when the filter typed in a navigator changes or is cleared. */
public interface SelectionListener extends EventListener {

    void selectionChanged(SelectionEvent event);

    void selectionCleared(SelectionEvent event);
}
