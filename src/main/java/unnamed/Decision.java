package unnamed;

/** The decision recorded in the status of a validated document. */
public enum Decision {
	Pending,
	Validated
}
