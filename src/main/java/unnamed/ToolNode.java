package unnamed;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;

public abstract class ToolNode implements MouseListener, Selectable, Paintable<EditionEvent> {

	public ToolNode(EditTool parent) {
		tool = parent;
		groupsByCanvas = new HashMap<Canvas3D, BranchGroup>();
	}

	/**
	 * Returns the visible tree of this node for the canvas of the specified {@link AudioDevice}.
	 * The tree is created if necessary (one tree exists for each canvas).
	 *
	 * @param device the AudioDevice whose canvas the returned tree is associated to
	 * @return the node's visible tree, or null if it has nothing visible
	 */
	public BranchGroup getNode(AudioDevice device) {
		SceneCanvas canvas = device.getCanvas();
		BranchGroup bg = groupsByCanvas.get(canvas);
		if (bg == null) {
			bg = createNode(device);
			if (bg != null) {
				groupsByCanvas.put(canvas, bg);
			}
		}
		return bg;
	}
	
	/**
	 * Tells whether this node should be enabled for the specified device.
	 * By default, returns false.
	 */
	protected boolean isEnabledFor(AudioDevice device) {
		return false;
	}

	/**
	 * Returns a new tree corresponding to this node and to be associated with the specified {@link AudioDevice}.
	 *
	 * @param device the AudioDevice to whom the created tree is associated
	 * @return the node's newly created visible tree, or null
	 * @see #getNode(AudioDevice)
	 */
	protected abstract BranchGroup createNode(AudioDevice device);
	
	/**
	 * Removes the mapping between a node and a BranchGroup.
	 * Does not detach the BranchGroup from its parent (nothing say it has one).
	 * 
	 * @param canvas the Canvas3D corresponding to the BranchGroup to remove
	 * @param bg the node corresponding to the Canvas3D to remove
	 */
	protected final void unmapGroup(Canvas3D canvas, BranchGroup bg) {
		groupsByCanvas.remove(canvas, bg);
	}
	
	/**
	 * Removes the first mapping found for the specified group, if any.
	 */
	protected final void detachGroup(BranchGroup bg) {
		for (Map.Entry<Canvas3D, BranchGroup> entry : groupsByCanvas.entrySet()) {
			if (entry.getValue() == bg) {
				unmapGroup(entry.getKey(), bg);
				return;
			}
		}
	}

	// Paintable
	
	@Override
	public abstract boolean paint(Graphics2D g2d, ViewMode mode, AudioDevice device);

	@Override
	public boolean isVisible(AudioDevice device) {
		return visible;
	}

	// MouseListener
	
	@Override
	public void mouseClicked(MouseEvent e) { /* NO-OP */ }

	@Override
	public void mouseEntered(MouseEvent e) { /* NO-OP */ }

	@Override
	public void mouseExited(MouseEvent e) { /* NO-OP */ }

	@Override
	public void mousePressed(MouseEvent e) { /* NO-OP */ }

	@Override
	public void mouseReleased(MouseEvent e) { /* NO-OP */ }
	
	@Override
	public final void onEdition(EditionEvent e) {
		if (!isFiring()) {
			this.handleEdition(e);
		}
	}

	@Override
	public void onEvent(EditionEvent e) { onEdition(e); }

	private boolean isFiring() {
		return firing;
	}

	protected abstract void handleEdition(EditionEvent e);

	/**
	 * Calls {@link EditTool#fireEdition(EditMode, PropertyMap)} on the owning {@link EditTool}.
	 * While that call runs, edition events received by this node are not handled, which prevents
	 * recursive handling of the events this node causes itself.
	 * 
	 * @param mode the {@link EditMode} to pass on
	 * @param state the {@link PropertyMap} to pass on
	 */
	protected final void fireEdition(EditMode mode, PropertyMap state) {
		firing = true;
		tool.fireEdition(mode, state);
		firing = false;
	}
	
	private final EditTool tool;
	private boolean firing;
	private boolean visible;
	protected final Map<Canvas3D, BranchGroup> groupsByCanvas;
}
