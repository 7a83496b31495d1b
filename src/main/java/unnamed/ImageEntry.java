package unnamed;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.io.input.BoundedInputStream;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An image entry of an archive, with its image and thumbnail.
 */
class ImageEntry {

	/**
	 * Alias of this image.
	 */
	private final String alias;

	/**
	 * This image's caption.
	 */
	final String caption;

	/**
	 * The image's width in pixels.
	 */
	private int width;

	/**
	 * The image's height in pixels.
	 */
	private int height;

	/**
	 * The start offset of the image within the archive.
	 */
	private long offset;

	/**
	 * The file size in bytes of the image.
	 */
	private int size;

	/**
	 * The start offset of the thumbnail within the archive.
	 */
	private long thumbOffset;

	/**
	 * The file size in bytes of the thumbnail.
	 */
	private int thumbSize;

	/**
	 * Format used for the image.
	 */
	ImageFormat format;

	/**
	 * The containing archive.
	 */
	final Archive archive;

	/**
	 * Scrambled names and attribute keys, unpacked when the class is loaded.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[21];
		int index = unpack("", '\u0006', 34, strings, 0);
		unpack("", '\u0004', 43, strings, index);
		STRINGS = strings;
	}

	/**
	 * Unscramble the length-prefixed chunks of a packed string into the
	 * target array.
	 * @return the next free index in the target array
	 */
	private static int unpack(final String packed, final int firstLength, final int key,
			final String[] target, int index) {
		int[] mask = {71, 67, 92, 70, 107, 104, 44};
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
	 * Load an ImageEntry from the XML info node.
	 * @param root XML node of the entry
	 */
	ImageEntry(final Archive archive, final Node root) {
		this.archive = archive;
		String alias = "", caption = "";

		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);

			String name = node.getNodeName();
			if (name.equals(STRINGS[20])) {
				alias = node.getTextContent();
			} else if (name.equals(STRINGS[15])) {
				caption = node.getTextContent();
			} else if (name.equals(STRINGS[5])) {
				readChildren(node);
			}
		}

		this.alias = alias;
		this.caption= caption;
	}

	/**
	 * Parse the node and load values from its child nodes into the member 
	 * variables of this instance.
	 * @param node XML node whose child elements are read
	 */
	private void readChildren(final Node node) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
		
			Node n = nodes.item(i);
			if (!(n instanceof Element)) {
				continue;
			}
			Element el = (Element)n;

			String name = el.getNodeName();
			if (name.equals(STRINGS[13])) {
				width = new ElementValue(el).getValue().intValue();
			} else if (name.equals(STRINGS[16])) {
				height = new ElementValue(el).getValue().intValue();
			} else if (name.equals(STRINGS[3])) {
				offset = Archive.parseOffset(el.getAttribute(STRINGS[10]), 
						node.getNodeName() + "" + STRINGS[11], true);
				size = Integer.parseInt(el.getAttribute(STRINGS[7]));
				format = ImageFormat.JPG;
			} else if (name.equals(STRINGS[12])) {
				thumbOffset = Archive.parseOffset(el.getAttribute(STRINGS[9]), 
						node.getNodeName() + "" + STRINGS[18], true);
				thumbSize = Integer.parseInt(el.getAttribute(STRINGS[0]));
			}
		}
	}

	/**
	 * Load the full image from the archive file. 
	 * @return the loaded BufferedImage. 
	 * 
	 * @throws FileNotFoundException if the file could not be found.
	 * @throws IOException if the file could not be read.
	 */
	public BufferedImage loadImage() throws FileNotFoundException, IOException {
		try (SeekableStream stream = new SeekableStream(
				this.archive.getFile(), this.archive.header.streamParameter);) {
			stream.seek(this.offset + 16L);
			return ImageIO.read(new BoundedInputStream(stream, size));
		}
	}

	/**
	 * Load the thumbnail from the archive file. 
	 * @return the loaded thumbnail. 
	 * 
	 * @throws FileNotFoundException if the file could not be found.
	 * @throws IOException if the file could not be read.
	 */
	public BufferedImage loadThumbnail() throws FileNotFoundException, IOException {
		try (SeekableStream stream = new SeekableStream(
				this.archive.getFile(), this.archive.header.streamParameter);) {
			stream.seek(this.thumbOffset + 16L);
			return ImageIO.read(new BoundedInputStream(stream, thumbSize));
		}
	}
}
