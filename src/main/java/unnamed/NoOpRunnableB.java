/*
 * Runnable whose run method has an empty body and returns immediately.
 */
package unnamed;

class NoOpRunnableB implements Runnable {

	public void run() {
	}
}
