/*
 * Runnable that does nothing when run; scheduling it has no effect.
 */
package unnamed;

class NoOpRunnableC implements Runnable {

	public void run() {
	}
}
