package unnamed;

/** The process-wide counts the copy frame checks: the running count and the base (flag) count of {@link Counter}. */
final class CounterUtil {
	private CounterUtil() {
	}

	static int currentCount() {
		return Counter.current();
	}

	static int baseCount() {
		return Counter.getFlag();
	}
}
