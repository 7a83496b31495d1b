/*
 * Base for observable nodes that hold an optional parent and share a static pool array, which is
 * created with three empty slots at class load when none is set. detachParent acts only when it is
 * given the current parent: it first calls that parent's detachChild, then clears the reference.
 * getHandle returns the node itself.
 */
package unnamed;

import annotations.MaybeNull;

import java.util.Observable;

public abstract class ObservableNode extends Observable implements PropertySource, NodeResolver, ChildNode
{
	static
	{
		if (ObservableNode.getPool() == null)
		{
			setPool(new ObservableNode[3]);
		}
	}

	@MaybeNull
	protected ParentNode parent;

	public boolean setParent(@MaybeNull ParentNode pParent)
	{
		if (pParent == null || pParent instanceof ParentNode)
		{
			parent = pParent;
			return true;
		}
		else
		{
			return false;
		}
	}

	public ParentNode getParent()
	{
		return parent;
	}

	public boolean detachParent(ParentNode pNode)
	{
		if (pNode != null && parent != null && parent == pNode)
		{
			parent.detachChild(this);
			parent = null;
			return true;
		}
		return false;
	}

	@MaybeNull
	public PropertySource getHandle()
	{
		return this;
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
