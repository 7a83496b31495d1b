package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;

public abstract class EditTool {

	/**
	 * Returns the current EditMode for this EditTool.
	 */
	public EditMode getMode() {
		return mode;
	}


	/**
	 * Adds a node to the nodes of this EditTool and passes it to the listener, if any.
	 * Nothing happens if the node is already there.
	 * 
	 * @param node the ToolNode to add
	 */
	protected void addNode(ToolNode node) {
		if (!nodes.contains(node)) {
			nodes.add(node);
			if (listener != null) {
				listener.addNode(node);
			}
		}
	}
	/**
	 * Removes a node from the nodes of this EditTool and from the listener, if any.
	 * 
	 * @param node the ToolNode to remove
	 */
	protected void removeNode(ToolNode node) {
		nodes.remove(node);
		if (listener != null) {
			listener.removeNode(node);
		}
	}

	/**
	 * Returns the current {@link ToolHost} for this EditTool.
	 * 
	 * @return the listener currently set, or null if none
	 */
	public ToolHost getListener() {
		return listener;
	}

	/**
	 * Sets the listener for this EditTool, moving all nodes from the old listener to the new one.
	 * 
	 * @param listener an {@link ToolHost} to notify during edition, or null to not notify
	 * @param resetState false if the current state object of this EditTool should be kept, true otherwise
	 */
	public void setListenerAndNotify(ToolHost listener, boolean resetState) {
		ToolHost old = this.listener;
		this.listener = listener;
		if (resetState) {
			resetState();
		}
		for (ToolNode node : nodes) {
			if (old != null) {
				old.removeNode(node);
			}
			if (this.listener != null) {
				this.listener.addNode(node);
			}
		}
		
		// if we replace anything, send an explicit "edition end" with the old listener
		if (old != null) {
			old.dispatch(EditionEventType.EDITION_END);
		}
		
		// ... and an explicit "edition start" with the current listener
		PropertyMap state = new PropertyMap();
		state.put(stateKey, this);
		
		if (this.listener != null) {
			this.listener.dispatchWith(EditionEventType.EDITION_START, state);
		}
		
	}
	
	/// key under which this tool is put into the "edition start" state
	private final static String stateKey;
	static {
	
		String slotName = "";
		int i = 0;

		int length = slotName.length();

		char[] chars = slotName.toCharArray();

		do {
			chars[i] ^= 31 ^ (i % 7 == 0 ? 0x1c : i % 7 == 1 ? 0x9 : i % 7 == 2 ? 0x28 : i % 7 == 3 ? 0x61 : i % 7 == 4 ? 0x70 : i % 7 == 5 ? 0x6b : 0x21);
		} while (++i < length);

		stateKey = new String(chars).intern();
	}
	
	
	/**
	 * Changes the listener for this EditTool and resets its current state.
	 * <p style="margin-top: 6px">
	 * <p style="margin-bottom: 0px">Convenience method calling {@link #setListenerAndNotify(ToolHost, boolean)} with true
	 *    as value of resetState
	 * 
	 * @param listener an {@link ToolHost} to notify during edition, or null to not notify
	 */
	public void setListener(ToolHost listener) {
		setListenerAndNotify(listener, true);
	}

	/**
	 * Returns the current {@link PropertyMap} for this EditTool.
	 * 
	 * @return the current edition state
	 */
	public PropertyMap getState() {
		return state;
	}
	
	/**
	 * Resets the current edition State object for this EditTool.
	 */
	public void resetState() {
		state = new PropertyMap();
	}

	/**
	 * Constructs an EditTool with the specified mode, and listener to notify.
	 * 
	 * @param mode a {@link EditMode} describing edition direction
	 * @param listener an {@link ToolHost} to notify during edition
	 */
	public EditTool(EditMode mode, ToolHost listener) {
		this.mode = mode;
		this.listener = listener;
		this.state = new PropertyMap();
	}
	
	/**
	 * Creates the Swing Component for this EditTool.
	 */
	protected abstract Component createComponent();

	/**
	 * Returns the Swing Component for this EditTool, creating it on first use.
	 */
	public Component getComponent() {
		if (component == null) {
			component = createComponent();
		}
		return component;
	}

	protected Component component;
	
	/**
	 * Passes the specified mode and state to the current listener.
	 * <p style="margin-bottom: 0px">
	 * If the current listener is null, nothing happens.
	 * 
	 * @param mode the {@link EditMode} to pass on
	 * @param state the {@link PropertyMap} to pass on
	 */
	public void fireEdition(EditMode mode, PropertyMap state) {
		if (listener != null) {
			listener.fireEdition(mode, state);
		}
	}
	
	/**
	 * Returns the {@link EditTool} linked with the specified {@link EditMode},
	 * or null if none is found.
	 * 
	 * @param mode the EditMode whose EditTool is requested
	 * @return that {@link EditTool} or null
	 */
	public static EditTool getTool(EditMode mode) {
		return EditTool.toolsByMode.get(mode);
	}

	/**
	 * Adds the branch groups of this tool's nodes to the scene group of the canvas of the specified device,
	 * unless a node has none or it is already attached there.
	 */
	public void addToScene(AudioDevice device) {
		
		for (ToolNode node : nodes) {
			BranchGroup bg = node.getNode(device);
			if (bg != null
					&& device.getCanvas().getSceneGroup().indexOfChild(bg) == -1) {
				device.getCanvas().getSceneGroup().addChild(bg);
			}
		}
	}
	
	/**
	 * Removes the visible representation of this tool from the scene group of the specified device, if it is
	 * currently attached to that canvas.
	 */
	public void removeFromScene(AudioDevice device) {

		for (ToolNode node : nodes) {

			BranchGroup bg = node.getNode(device);
			
			if (device.getCanvas().getSceneGroup().indexOfChild(bg) != -1) {
				device.getCanvas().getSceneGroup().removeChild(bg);
			}
		}
	}
			
	public /* Array */ final static EditMode[] allModes
		= new EditMode[] { EditMode.TRANSLATE, EditMode.ROTATE };

	public /* Array */ final static EditMode[] rotateModes
		= new EditMode[] { EditMode.ROTATE };

	public /* Array */ final static EditMode[] translateModes
		= new EditMode[] { EditMode.TRANSLATE };
	
	public /* Array */ final static EditMode[] noModes
		= new EditMode[0];
	
	private static final Map<EditMode, EditTool> toolsByMode
		= new HashMap<EditMode, EditTool>();

	static {
		EditTool.toolsByMode.put(EditMode.TRANSLATE,
				new TranslateTool(null));
	}

	private EditMode mode;
	private ToolHost listener;
	private final ArrayList<ToolNode> nodes
		= new ArrayList<ToolNode>();

	private PropertyMap state;
}
