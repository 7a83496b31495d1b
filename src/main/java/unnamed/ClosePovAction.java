/*
 * Gives image view dockables a close button: the action lists itself as the only entry of its
 * action source and accepts only ImageViewDockable instances as a guard. When pressed, it sends a
 * before-close event carrying the panel's document through the App dispatcher, then sends the
 * close event only if that first dispatch returns true.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

public class ClosePovAction extends SimpleButtonAction implements ActionGuard {

	private static final String[] strings;

	static {
		// Fills the four-entry table once at class load. Each part of the packed text is read,
		// each character is xored, and the result is interned. The length of the next part comes
		// from the character that follows the current part. When the first source runs out, the
		// loop restarts once with a second source, part length and key, then stops.
		String[] decoded = new String[4];
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 28;
		int position = -1;
		int key = 125;
		boolean lastPart = false;
		do {
			position++;
			char[] data = packed.substring(position, position + partLength).toCharArray();
			int j = 0;
			// each character is xored with the key and a value cycling over seven entries
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 42;
						break;
					case 1:
						mask = 64;
						break;
					case 2:
						mask = 76;
						break;
					case 3:
						mask = 69;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 30;
						break;
					default:
						mask = 4;
						break;
				}
				data[j] ^= key ^ mask;
				j++;
			} while (j < data.length);
			decoded[index++] = new String(data).intern();
			position += partLength;
			if (position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = 20;
			position = -1;
			key = 88;
			lastPart = true;
		} while (true);
		strings = decoded;
	}

	private DockActionSource source;

	private App dispatcher;

	public ClosePovAction(ImageViewDockable allImages, App dispatcher) {
		this.dispatcher = dispatcher;
		
		setText(Messages2.get(strings[0]));
		// Built once and returned by getSource for every dockable, so the guard always offers this
		// one button, placed right of all other actions.
		source = new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT_OF_ALL),
				new DockAction[] { this });
		setIcon(IconLoader.load(strings[2], strings[1], 18));
	}

	@Override
	public void action(Dockable allDockables) {
		super.action(allDockables);
		if (!(allDockables instanceof ImageViewDockable))
			return;
		
		ImageViewDockable panel = (ImageViewDockable) allDockables;
		PropertyMap properties = new PropertyMap();
		properties.put(strings[3], panel.getDocument());
		// The same map is passed to both dispatches, so the close event sees the document stored
		// under strings[3]. The close is only dispatched when the before-close handlers return
		// true.
		Boolean consumed = (Boolean) dispatcher.dispatch(PovEvent.BEFORE_CLOSE_POV_WINDOW, properties);
		if (consumed) {
			dispatcher.dispatch(PovEvent.CLOSE_POV_WINDOW, properties);
		}
	}

	public DockActionSource getSource(Dockable allDockables) {
		return source;
	}

	public boolean react(Dockable dockable) {
		return dockable instanceof ImageViewDockable;
	}
}
