package unnamed;

/** The shared control flags of the export window's tasks; null while none are set. */
final class Task2 {
	private static int[] flags;

	private Task2() {
	}

	static int[] controlFlags() {
		return flags;
	}
}
