/*
 * Paints dropdown list cells by recoloring each DropdownItem itself, so disabled items never show
 * selection colors.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ListItemRenderer implements ListCellRenderer<Object> {

	final DropdownBox owner;


	ListItemRenderer(DropdownBox box) {
		owner = box;
	}


	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Every list value must be a DropdownItem, or this cast fails.
		DropdownItem item = (DropdownItem) value;
		// 不可用的条目不显示选中颜色
		boolean highlighted = isSelected && !item.disabled;
		item.setBackground(highlighted ? list.getSelectionBackground() : list.getBackground());
		item.setForeground(highlighted ? list.getSelectionForeground() : list.getForeground());
		// The item is the cell component, so its colors persist until next painted.
		return item;
	}
}
