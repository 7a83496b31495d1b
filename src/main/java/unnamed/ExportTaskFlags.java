package unnamed;

/** The shared control flags of the export window's tasks; set (not null) on a normal run. */
final class ExportTaskFlags {
	private static final int[] flags = new int[0];

	private ExportTaskFlags() {
	}

	static int[] controlFlags() {
		return flags;
	}
}
