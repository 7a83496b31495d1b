/*
 * Converts the SourcePanel's current editor description into an Item through RecordFactory and
 * adds it to the store's registry, passing the panel itself as the second argument.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

	final SourcePanel owner;

	RefreshActionListener(SourcePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Description source = owner.editorSource.getEditor();
		Item temp = RecordFactory.toItem(source);
		owner.store.getRegistry()
			.add(temp, owner);
	}
}
