package unnamed;

import java.awt.HeadlessException;

import javax.swing.JFrame;

class TrackedFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	final MainFrame6 owner;
	TrackedFrame(MainFrame6 owner) throws HeadlessException {
		super();
		this.owner = owner;
	}
	
    //While shown, the owner is registered; on hiding, the size is remembered and the owner unregistered
    @Override
    public void setVisible(boolean visible) {
	    int mode = MainFrame6.getMode();
	    super.setVisible(visible);
		if (visible) {
			owner.refreshToolBar();
			WindowRegistry.getInstance().register(owner);
			owner.frame.toFront();
			if (mode == 0) return;
		}
		MainFrame6.windowSize = getSize();
		owner.frame = null;
		WindowRegistry.getInstance().unregister(owner);
    }
}
