package unnamed;

/**
 * The layout properties of an image. 
 */
class ImageLayout {
	/**
	 * Horizontal scale of the image.
	 */
	double scaleX;
	/**
	 * Position of the image.
	 */
	double positionX, positionY;
	/**
	 * Vertical scale of the image.
	 */
	double scaleY;
	/**
	 * Margin around the image.
	 */
	double marginLeft, marginTop, marginRight;
	/**
	 * Angle of the image. 
	 */
	int angle;
	/**
	 * Index of the page the image is part of.
	 */
	int pageIndex;

	/**
	 * Scrambled property names and formats, unpacked when the class is loaded.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[11];
		int index = unpack("", '\u000b', 126, strings, 0);
		unpack("", '\n', 92, strings, index);
		STRINGS = strings;
	}

	/**
	 * Unscramble the length-prefixed chunks of a packed string into the
	 * target array.
	 * @return the next free index in the target array
	 */
	private static int unpack(final String packed, final int firstLength, final int key,
			final String[] target, int index) {
		int[] mask = {19, 124, 68, 123, 96, 122, 118};
		int position = 0;
		int length = firstLength;
		while (true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				chars[n] ^= key ^ mask[n % 7];
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				return index;
			}
			// the next chunk's length is stored as a single character
			length = packed.charAt(position);
			position++;
		}
	}

	/**
	 * Set the named property to new value.
	 */
	public void setProperty(final String name, final Number number) {
		if (name.equals(STRINGS[9])) {
			scaleX = number.doubleValue();
		} else if (name.equals(STRINGS[6])) {
			positionX = number.doubleValue();
		} else if (name.equals(STRINGS[4])) {
			positionY = number.doubleValue();
		} else if (name.equals(STRINGS[0])) {
			pageIndex = number.intValue();
		} else if (name.equals(STRINGS[8])) {
			marginLeft = number.doubleValue();
		} else if (name.equals(STRINGS[7])) {
			angle = number.intValue();
		} else if (name.equals(STRINGS[1])) {
			scaleY = number.doubleValue();
		} else if (name.equals(STRINGS[3])) {
			marginTop = number.doubleValue();
		} else if (name.equals(STRINGS[5])) {
			marginRight = number.doubleValue();
		}
	}

	@Override
	public String toString() {
		return String.format(
				STRINGS[2], 
				pageIndex, 
				angle, 
				scaleY);
	}

	public String formatValues() {
		return String.format(
				STRINGS[10], 
				scaleX, 
				positionX, 
				positionY, 
				scaleY, 
				(int) marginLeft, 
				(int) marginTop, 
				(int) marginRight)
				.replace("", "");
	}
}
