/*
 * Runs a directory conversion behind a Swing window. It asks for a directory and builds a job for
 * each file that ImageFileScanner finds. It keeps only the jobs that their check marks as needed,
 * and after a yes/no confirmation it runs them on the shared SetupWindow.workers pool. A polling
 * loop then drives the window's progress bar and status label from the jobs' futures.
 */
package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class ConversionTask implements Runnable
{
	ConversionTask(SetupWindow window, JFrame frame)
	{
		this.window = window;
		this.frame = frame;
	}

	@Override
	public void run()
	{
		this.window.progressBar.setValue(0);
		this.window.statusLabel.setText(ConversionTask.messages[9]);
		final String flag = Environment.flag();
		// A cancelled choice or a path that is not a directory ends the run with the bar at 0 and
		// no dialog.
		final File directory = this.window.chooseDirectory();
		if (directory == null || !directory.isDirectory())
		{
			return;
		}
		this.window.progressBar.setValue(1);
		this.window.statusLabel.setText(ConversionTask.messages[10]);
		final List<ConvertJob> jobs = Lists.map(ImageFileScanner.scan(directory), ConvertJob::new, true);
		this.window.progressBar.setValue(5);
		this.window.statusLabel.setText(ConversionTask.messages[2]);
		jobs.forEach(job -> job.check());
		this.window.progressBar.setValue(1);
		this.window.statusLabel.setText(ConversionTask.messages[4]);
		jobs.removeIf(job -> !job.needed);
		if (!Lists.isEmpty(jobs))
		{
			final String format = String.format(ConversionTask.messages[1], jobs.size());
			// Option type 0 is YES_NO_OPTION and result 0 is YES_OPTION, so jobs start only on a
			// yes; a no still reaches the dialog below.
			if (JOptionPane.showConfirmDialog(this.frame, format, ConversionTask.messages[5], 0) == 0)
			{
				this.window.statusLabel.setText(new StringBuilder(ConversionTask.messages[6]).append(jobs.size()).append("").toString());
				final List<Future> futures = Lists.map(jobs, job -> SetupWindow.workers.submit(() -> {
					job.convert();
				}), true);
				// The job count is taken before polling because finished futures are removed from
				// the list; it cannot be zero since the list was checked non-empty.
				final int size = jobs.size();
				do
				{
					futures.removeIf(future -> future.isDone());
					final int done = size - futures.size();
					Log.logger.info(String.format(ConversionTask.messages[8], done, size));
					// The first 10% is fixed and the other 90% is split evenly over jobs: with 3
					// of 4 done, 0.1 + 0.9 * 3 / 4 = 0.775, shown as bar value 775.
					final float progress = 0.1f + 0.9f * done / size;
					this.window.statusLabel.setText(String.format(ConversionTask.messages[7], done, size));
					this.window.progressBar.setValue((int)(1000.0f * progress));
					this.window.progressBar.repaint();
					try
					{
						Thread.sleep(500L);
					}
					catch (InterruptedException ex)
					{
						Log.logger.debug(Log.stackTrace(ex));
					}
				}
				while (!Lists.isEmpty(futures));
			}
			JOptionPane.showMessageDialog(this.frame, ConversionTask.messages[0]);
			this.window.progressBar.setValue(10);
			// With a null flag the run ends here; otherwise it also shows the closing message and
			// clears the bar.
			if (flag == null)
			{
				return;
			}
		}
		JOptionPane.showMessageDialog(this.frame, ConversionTask.messages[3]);
		this.window.progressBar.setValue(0);
	}

	final SetupWindow window;
	private final JFrame frame;
	private static final String[] messages;
	static
	{
		// Decodes the message table from two encoded blocks of length-prefixed chunks
		String[] strings = new String[11];
		int count = 0;
		String data = "";
		int chunkLength = 6;
		int key = 89;
		boolean secondBlock = false;
		int pos = -1;
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch (i % 7)
				{
					case 0:
						mask = 49;
						break;
					case 1:
						mask = 46;
						break;
					case 2:
						mask = 37;
						break;
					case 3:
						mask = 15;
						break;
					case 4:
						mask = 13;
						break;
					case 5:
						mask = 6;
						break;
					default:
						mask = 29;
						break;
				}
				// Each character is XORed with key ^ mask, and the mask cycles over seven values
				// by index: index 8 in the first block uses 89 ^ 46 = 119.
				chars[i] = (char)(chars[i] ^ (key ^ mask));
				i++;
			}
			while (i < chars.length);
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < data.length())
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
			{
				break;
			}
			data = "";
			chunkLength = 30;
			key = 44;
			pos = -1;
			secondBlock = true;
		}
		messages = strings;
	}
}
