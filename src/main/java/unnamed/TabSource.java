package unnamed;

import javax.swing.Icon;

/**
 * What a tab of attributes is made from: its title, icon and tool tip.
 */
public interface TabSource
{
	String getName();

	Icon getIcon();

	String getDescription();
}
