package unnamed;

/**
 * How a filter condition compares a field's text with the searched text.
 */
enum Operator
{
	CONTAINS, EQUALS, STARTS_WITH, ENDS_WITH, NOT_CONTAINS
}
