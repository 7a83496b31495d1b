package unnamed;

import java.util.function.Function;

/**
 * A chain of filter conditions, each joined to the next by a logical operator; evaluated left to right.
 */
class ConditionNode
{
	private final Condition condition;
	private ConditionNode next;
	private LogicalOperator join;

	ConditionNode(Condition condition)
	{
		this.condition = condition;
	}

	/** Joins the node after this one. */
	void append(ConditionNode node, LogicalOperator operator)
	{
		this.next = node;
		this.join = operator;
	}

	/** Whether the target whose field texts the function gives meets the chain of conditions. */
	boolean test(Function<String, Object> fields)
	{
		boolean result = condition.test(fields.apply(condition.getField()));
		for (ConditionNode node = this; node.next != null; node = node.next)
		{
			boolean nextResult = node.next.condition.test(fields.apply(node.next.condition.getField()));
			result = node.join == LogicalOperator.L_AND ? result && nextResult : result || nextResult;
		}
		return result;
	}
}
