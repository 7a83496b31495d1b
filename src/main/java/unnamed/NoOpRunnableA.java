/*
 * Runnable whose run method returns at once and does nothing.
 */
package unnamed;

class NoOpRunnableA implements Runnable {

	public void run() {
	}
}
