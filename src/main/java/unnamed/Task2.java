package unnamed;

/** The shared control flags of the export window's tasks; set (not null) on a normal run. */
final class Task2 {
	private static final int[] flags = new int[0];

	private Task2() {
	}

	static int[] controlFlags() {
		return flags;
	}
}
