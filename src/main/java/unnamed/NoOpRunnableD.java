/*
 * Runnable whose run method does no work and returns at once.
 */
package unnamed;

class NoOpRunnableD implements Runnable {

	public void run() {
	}
}
