package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Clears the hint text of a {@link FilterPanel}'s search field when it gets the focus, and puts the hint back
 * (with the filter cleared) when it loses the focus empty.
 */
class FilterFocusListener extends FocusAdapter
{
	private final FilterPanel panel;

	FilterFocusListener(FilterPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		if (panel.searchField.getText().equals(panel.emptyText))
			panel.searchField.setText("");
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		if (panel.searchField.getText().trim().isEmpty())
			panel.reset();
	}
}
