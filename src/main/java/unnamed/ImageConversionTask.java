/*
 * Holds one tile of a converted image layer and derives its output file name and log description.
 * The variant must carry an offset, which picks the file suffix.
 */
package unnamed;

import java.awt.image.BufferedImage;

class ImageConversionTask {
	private final static String pattern;

	/* Decodes the format pattern */
	static {
		final char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 115;
				break;
			case 1:
				mask = 104;
				break;
			case 2:
				mask = 69;
				break;
			case 3:
				mask = 45;
				break;
			case 4:
				mask = 34;
				break;
			case 5:
				mask = 85;
				break;
			default:
				mask = 62;
				break;
			}
			// Each character is XORed with 22 combined with a mask that repeats every seven
			// positions.
			chars[index] = (char) (chars[index] ^ (22 ^ mask));
			index++;
		} while (index < chars.length);
		pattern = new String(chars).intern();
	}

	/** Layer type with the size to produce */
	final ImageSpec variant;
	
	/** Source image item */
	final ImageItem item;
	
	/** Converter that created this task */
	final ImageConverter owner;
	
	final BufferedImage image;
	
	public ImageConversionTask(ImageConverter owner, ImageItem spec, SizedImageSpec variant, BufferedImage image) {
		this.owner = owner;
		// outputName reads the offsets, so a variant without one is rejected here.
		if (!variant.hasOffset())
			throw new IllegalArgumentException();
		item = spec;
		this.variant = variant;
		this.image = image;
	}

	public String outputName() {
		final ImageSpec type = ImageSpec.fromOffsets(variant.getOffsetX(), variant.getOffsetY());
		final String f =  ImageSource.baseName(variant, "", false);
		// Trimmed base name plus the suffix of the spec matching the tile's offsets.
		return f.trim()+ type.getSuffix();
	}
	
	@Override
	public String toString() {
		// Used in the error logged when saving this tile fails.
		return String.format(pattern, item.getName(), variant, outputName());
	}
}
