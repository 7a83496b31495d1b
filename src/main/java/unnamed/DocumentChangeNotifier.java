/*
 * Turns each insert, remove and attribute change of a Swing document into a ChangeEvent, with the
 * text component as its source, sent to one ChangeListener. The notice runs at once or is queued
 * on the event dispatch thread, and in the queued case two counters merge a burst of edits into
 * one call.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

class DocumentChangeNotifier implements DocumentListener {

    private final ChangeListener listener;
    private final JTextComponent component;
    private final boolean notifyImmediately;

    /**
     * eventCount counts document events, and notifiedCount holds the eventCount seen by the last
     * notice, so a queued action that finds the two equal does nothing.
     */
    private int eventCount, notifiedCount;

    DocumentChangeNotifier(ChangeListener listener,
                           JTextComponent component, boolean notifyImmediately) {
        this.listener = listener;
        this.component = component;
        this.notifyImmediately = notifyImmediately;
        eventCount = notifiedCount = 0;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {

        eventCount += 1;

        Runnable action = () -> {
            // Example: three quick edits queue three actions while eventCount reaches 3; the first
            // sets notifiedCount to 3 and notifies, and the other two find equal counts and skip.
            if(notifiedCount != eventCount) {

                notifiedCount = eventCount;

                listener.stateChanged(new ChangeEvent(component));
            }
        };

        // Immediate mode runs on the thread firing the document event, so every edit gives its own
        // notice.
        if(notifyImmediately) {
            action.run();

        } else {
            SwingUtilities.invokeLater(action);
        }
    }
}
