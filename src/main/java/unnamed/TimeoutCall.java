/*
 * Runs a task on the JavaFX application thread and blocks the caller inside an invisible modal
 * Swing dialog until it finishes, then returns its result or rethrows its failure. The timeout
 * bounds only how long the task may take to start, because completeLatch opens as soon as the FX
 * thread begins it. A lock on completeLatch together with the abandoned flag settles the race
 * between starting and giving up, so a task that begins after the caller timed out returns null
 * without running.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class TimeoutCall<T> {

	private final Callable<T> task;
	final FileDialogs parent;

	public TimeoutCall(FileDialogs _this, Callable task) {
		this.parent = _this;
		this.task = task;
	}

	public T awaitResult(long timeout, TimeUnit units) throws Exception {
		final CountDownLatch completeLatch = new CountDownLatch(1);
		final AtomicBoolean abandoned = new AtomicBoolean(false);
		final JDialog dialog = new JDialog();
		dialog.setModal(true);
		dialog.setUndecorated(true);
		// make dialog invisible, since it is merely used to wait on return value from FX thread
		dialog.setOpacity(0);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		@SuppressWarnings("unused")
		final Object disabled = StateFlag.get();
		final CountDownLatch cleaningDialogs = new CountDownLatch(1);
		// run the task on the FX thread, then hide the dialog
		final FutureTask<T> future = new FutureTask<T>(() -> {
			// Checked under the same lock the timing-out caller takes, so exactly one of starting
			// and abandoning wins.
			synchronized(completeLatch) {
				if(abandoned.get() == true)
					return null;
				else
					completeLatch.countDown();
			}
			try {
				return task.call();
			} finally {
				// Waits until the countDown queued before the dialog is shown has run on the Swing
				// thread, so the hide request is queued behind it.
				cleaningDialogs.await();
				SwingUtilities.invokeLater(() -> dialog.setVisible(false));
			}
		});

		Platform.runLater(future);

		if (!completeLatch.await(timeout, units)) {
			synchronized (completeLatch) {
				// Re-checks under the lock, since the task may have started between the timed wait
				// ending and the lock being taken.
				if (!completeLatch.await(0, TimeUnit.MILLISECONDS)) {
					abandoned.set(true);
					throw new IllegalStateException(messages[0]);
				}
			}
		}

		try {
			SwingUtilities.invokeLater(cleaningDialogs::countDown);
			dialog.setVisible(true); // this is blocking
			dialog.dispose();

			try {
				// The dialog is hidden only from the task's finally block, so by now the future
				// has completed and get returns at once.
				final T result = future.get();
				if (ObservableNode.getPool() == null)
					StateFlag.set("");
				return result;
			} catch (final ExecutionException e) {
				final Throwable cause = e.getCause();
				// The task's own exception is rethrown as it is rather than inside an
				// ExecutionException.
				if (cause instanceof Exception) {
					throw (Exception) cause;
				} else if (cause instanceof Error) {
					throw (Error) cause;
				} else {
					throw new AssertionError(messages[1], cause);
				}
			}
		} catch (final IllegalStateException e) {
			throw wrapException(e);
		}
	}

	@SuppressWarnings("cast")
	private static Exception wrapException(Exception e) {
		return e;
	}

	private final static String[] messages;

	// decodes the message table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '\'';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 53;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 9;
						break;
					case 3:
						mask = 59;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 90;
						break;
					default:
						mask = 26;
						break;
				}
				chars[j] = (char) (chars[j] ^ (103 ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos >= dataLength)
				break;
			segmentLength = data.charAt(pos);
		}
		messages = decoded;
	}

}
