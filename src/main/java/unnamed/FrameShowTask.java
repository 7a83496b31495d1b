/*
 * Shows the given frame and brings it to the front when run.
 */
package unnamed;

class FrameShowTask implements Runnable
{

    public void run()
    {
    	frame.setVisible(true);
    	frame.toFront();
    }

	FrameShowTask(TitledFrame jf) {
		frame = jf;
	}
	
	private final TitledFrame frame;
}
