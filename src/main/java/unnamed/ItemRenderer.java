/*
 * Renders each list cell with one reused panel that holds a centered text field. The field shows
 * an Assembly's name and, when enabled, a border in the Assembly's color that is wider on the
 * selected entry.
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

class ItemRenderer extends JPanel implements ListCellRenderer {
	private static final long serialVersionUID = 1L;
	final Owner owner;
	private JTextField textField;
	private boolean showBorder;

	public ItemRenderer(Owner owner, boolean showBorder) {
		super();
		this.owner = owner;
		this.showBorder = showBorder;
		textField = new JTextField();
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(textField);
	}

	@Override
	public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean hasFocus
	) {
		// A value that is not an Assembly leaves the field as the previous cell set it, since the
		// same panel is returned for every cell.
		Assembly item = value instanceof Assembly ? (Assembly) value : null;
		if (item != null) {
			if (showBorder) {
				int selectedBorderThickness = isSelected ? 10 : 2;
				int offsetFromBorder = 2;
				int borderThickness = selectedBorderThickness;
				// Top and bottom stay 2 pixels, while left and right are 10 when selected and 2
				// otherwise.
				textField.setBorder(BorderFactory.createMatteBorder(
						offsetFromBorder, borderThickness, offsetFromBorder,
						borderThickness, item.getColor()));
			}
			textField.setText(item.getName());
		}
		return this;
	}
}
