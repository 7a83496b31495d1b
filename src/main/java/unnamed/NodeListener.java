/*
 * Listener callbacks that each receive the NodeItem that was added, removed or changed.
 */
package unnamed;

import java.util.EventListener;

public interface NodeListener extends EventListener {

	void onItemAdded(NodeItem item);

	void onItemRemoved(NodeItem item);

	void onItemChanged(NodeItem item);


}
