package unnamed;

import javax.swing.JFrame;

/**
 * Opens a frame that shows a {@link FormPanel2}.
 */
class FormPanelStarter implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			JFrame frame = new JFrame();
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.getContentPane().add(new FormPanel2());
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		}
		catch (Exception e)
		{
			Log.logger.error(Log.format(e));
		}
	}
}
