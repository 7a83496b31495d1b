package unnamed;

/**
 * The process-wide counts the copy frame checks: the running count of {@link Counter} (0 on a normal run) and the
 * base count (set on a normal run).
 */
final class CounterUtil {
	private CounterUtil() {
	}

	private static int base = 1;

	static int currentCount() {
		return Counter.getCount();
	}

	static int baseCount() {
		return base;
	}
}
