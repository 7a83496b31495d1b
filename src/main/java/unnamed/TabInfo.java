package unnamed;

/**
 * Title and tool tip of an information tab.
 */
public interface TabInfo
{
	String getName();

	String getDescription();
}
