package unnamed;

/**
 * Reaches the shared node pool that {@link ObservableNode} keeps.
 */
class NodeRegistry
{
	static ObservableNode[] getNodes()
	{
		return ObservableNode.getPool();
	}

	static void setNodes(ObservableNode[] nodes)
	{
		ObservableNode.setPool(nodes);
	}
}
