/*
 * A Runnable that shows an empty frame and opens a Selector dialog owned by it, logging any
 * exception instead of throwing it.
 */
package unnamed;

import javax.swing.JFrame;

class MainWindowLauncher implements Runnable{
	@Override
	public void run() {
		try {
			JFrame jf = new JFrame(); jf.setVisible(true);
			final Selector d = new Selector(jf, null, false);
			
			d.setVisible(true); 
		} catch (final Exception e) { 
			Log.logger.error(Log.describe(e));
		}
	}
	
}
