package unnamed;

/**
 * How a filter condition joins the next one: both must hold, or either.
 */
enum LogicalOperator
{
	L_AND, L_OR
}
