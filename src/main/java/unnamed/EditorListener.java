package unnamed;

/** Holds the node pool that the property editors share, as {@link ObservableNode} does. */
public class EditorListener
{
	static
	{
		if (EditorListener.getPool() == null)
		{
			setPool(new ObservableNode[3]);
		}
	}

	private static ObservableNode[] pool;

	public static void setPool(ObservableNode[] pPool)
	{
		pool = pPool;
	}

	public static ObservableNode[] getPool()
	{
		return pool;
	}
}
