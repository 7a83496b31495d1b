package unnamed;

import java.awt.Component;

/** A view that shows an open document (null when none is open). */
public interface Openable {

    Component getDocument();
}
