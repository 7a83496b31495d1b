/*
 * Renders list cells with one shared panel holding a centred text field. The field is refilled for
 * each cell the list paints, and the same panel is returned every time.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

class EntryCellRenderer extends JPanel implements ListCellRenderer {
	private static final long serialVersionUID = 1L;
	private JTextField textField;
	private boolean showBorder;
	final Owner owner;

	public EntryCellRenderer(Owner owner, boolean showBorder) {
		super();
		this.owner = owner;
		this.showBorder = showBorder;
		textField = new JTextField();
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(textField);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Only JointObject values update the field; any other value leaves the text and border
		// from the previous cell.
		if (value instanceof JointObject) {
			JointObject entry = (JointObject) value;
			if (entry == null)
				return this;

			if (showBorder) {
				// Selected entries get a 10-pixel side border instead of 2, in the entry's color,
				// with 2 pixels top and bottom.
				int horPadding = isSelected ? 10 : 2;
				int verPadding = 2;
				textField.setBorder(BorderFactory.createMatteBorder(verPadding,
						horPadding, verPadding, horPadding, entry.getColor()));
			}
			textField.setText(entry.getDisplayText());
		}

		return this;
	}
}
