/*
 * Listener callback that receives an Association object as its event argument.
 */
package unnamed;

import java.util.EventListener;

public interface AssociationListener extends EventListener {
    void onAssociation(Association event);
}
