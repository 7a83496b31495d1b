/*
 * Reacts to each Space key press anywhere in the application by printing the current page's name,
 * marking that page modified, and notifying every tree listener about that page's tree entry. The
 * page and tree controller are read through the installer's model on every event, so switching
 * pages needs no re-registration.
 */
package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

class NodeKeyDispatcher implements KeyEventDispatcher {

    final KeyShortcutInstaller k;

    NodeKeyDispatcher(KeyShortcutInstaller k) {
        this.k = k;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Always false, so the Space press still reaches the focused component as usual.
        boolean discardEvent = false;
        if (e.getID() == KeyEvent.KEY_PRESSED) {
        	if(e.getKeyCode() == KeyEvent.VK_SPACE)
            {
                // With no page displayed the key press is ignored.
                if(this.k.model.currentPage != null)
                {
                	MapPage cp = (this.k.model.currentPage);
                	System.out.println((new StringBuilder(messagePrefix)).append(cp.name).toString());
                	cp.modified = true;
                	BookFileEntry f = this.k.model.treeController.findEntry(cp.path);
                	NodeEvent ne = null;
                	for(FileTreeNodeListener nl : this.k.model.treeController.getListeners())
                	{
                        // The event is created only once a listener exists, and that same instance
                        // goes to each listener in turn.
                        if(ne == null)
                        {
                        	ne = new NodeEvent(f, null);
                        }
                        nl.handle(ne);
                    }
                }
            }
        }
        return discardEvent;
    }

    private static final String messagePrefix;

    // Decodes the prefix string, XORed with a fixed key and a 7-entry mask.
    static {
        char[] chars = "".toCharArray();
        int key = 32;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
            case 0: mask = 25; break;
            case 1: mask = 26; break;
            case 2: mask = 101; break;
            case 3: mask = 11; break;
            case 4: mask = 24; break;
            case 5: mask = 45; break;
            default: mask = 45; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        messagePrefix = new String(chars).intern();
    }
}
