package unnamed;

/** The processing levels offered by the sync dialog for the imported documents. */
public enum ComboOption {
	RAW("Raw"),
	PROCESSED("Processed"),
	VALIDATED("Validated");

	private final String label;

	ComboOption(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
