/*
 * Routes all three Swing document notifications to the held dialog's applyChanges, so inserts,
 * removals and attribute changes all trigger the same update.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
    final SyncDialog delegate;

    DocumentChangeListener(final SyncDialog delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
        // Attribute-only changes also re-run it, not just text edits.
        this.delegate.applyChanges();
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        this.delegate.applyChanges();
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        this.delegate.applyChanges();
    }
}
