package unnamed;

/**
 * Whether a filter condition tells upper from lower case.
 */
enum MatchMode
{
	IGNORE_CASE, CASE_SENSITIVE
}
