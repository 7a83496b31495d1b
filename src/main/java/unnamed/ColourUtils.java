package unnamed;

/** Colour helpers of the exports. */
final class ColourUtils {
	private ColourUtils() {
	}

	/** The 0..255 value of a channel of a packed ARGB colour. */
	static int channel(int colour, Channel channel) {
		return channel.of(colour);
	}
}
