package unnamed;

/*
 * Runnable whose run method does nothing.
 */
class NoOpRunnable implements Runnable {
	@Override
	public void run() {
	}
}
