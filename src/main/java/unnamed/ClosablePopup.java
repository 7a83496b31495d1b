/*
 * A popup menu that records its owning Builder and clears the owner's activePopup reference when
 * it is hidden, but only if it is still the owner's active popup. Any exception thrown while
 * showing or hiding it is logged and not rethrown.
 */
package unnamed;

import javax.swing.JPopupMenu;

class ClosablePopup extends JPopupMenu {

	@Override
	public void setVisible(boolean visible) {
		// The visibility change is wrapped so that a failure in Swing is logged rather than
		// propagated, and the owner cleanup below still runs afterwards.
		try {
			super.setVisible(visible);
		} catch (Exception ex) {
			Log.logger.error(errorMessage);
			Log.logger.error(Log.stackTrace(ex));
		}
		// Once hidden, the owner no longer keeps this popup as its active one.
		if (!visible && owner.activePopup == this) {
			owner.activePopup = null;
		}
	}

	final Builder owner;

	ClosablePopup(Builder owner) {
		this.owner = owner;
	}

	private static final String errorMessage;

	// Decodes the packed error text
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 73;
				break;
			case 1:
				mask = 45;
				break;
			case 2:
				mask = 118;
				break;
			case 3:
				mask = 78;
				break;
			case 4:
				mask = 12;
				break;
			case 5:
				mask = 65;
				break;
			default:
				mask = 66;
				break;
			}
			// Each character is XORed with 52 combined with a mask that repeats every seven
			// positions, so index 7 reuses the mask of index 0.
			chars[index] = (char) (chars[index] ^ (52 ^ mask));
			index++;
		} while (index < chars.length);
		errorMessage = new String(chars).intern();
	}
	 
}
