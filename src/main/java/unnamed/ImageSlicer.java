/*
 * Cuts one large image into overlapping square tiles. main reads the image, saves a left and a
 * right border strip crop pixels wide, and then calls sliceTile once per tile index from 0 upward.
 * sliceTile turns the index into a column and a row counted from the right and bottom. It cuts a
 * square that overlaps its neighbours by crop pixels, pastes border strip pixels into some edge
 * tiles, and saves each tile at full and quarter size as JPG. The count field and incrementCount
 * are separate from the slicing path.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageSlicer {

	private static final String[] strings;

	static {
		// Decodes the fourteen-entry table in the same way as the other tables: packed parts are
		// xored with a key and a seven-value cycle, and each part's length is read from the
		// character after it. A second source, key and part length are used once before stopping.
		String[] decoded = new String[14];
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 16;
		int position = -1;
		int key = 103;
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
						mask = 21;
						break;
					case 1:
						mask = 65;
						break;
					case 2:
						mask = 119;
						break;
					case 3:
						mask = 126;
						break;
					case 4:
						mask = 85;
						break;
					case 5:
						mask = 112;
						break;
					default:
						mask = 83;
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
			partLength = 10;
			position = -1;
			key = 12;
			lastPart = true;
		} while (true);
		strings = decoded;
	}

	int count = 0;

	int batchSize = 10;

	public static void main(String[] args) throws IOException {
		ImageSlicer slicer = new ImageSlicer();
		String folder = strings[13];
		String filename = strings[12];
		String token = Environment.getToken();
		String destination = strings[3];

		int dotIndex = filename.lastIndexOf("");
		String basename = filename.substring(0, dotIndex);
		String filepath = folder + filename;

		BufferedImage image = null;

		try {
			image = ImageIO.read(new File(filepath));
		} catch (Exception e) {
			System.out.println(strings[2]);
		}
		int width = image.getWidth();
		int height = image.getHeight();
		int crop = 8;
		int subdivisions = 19;
		subdivisions *= 2;
		// The sizes derive as 19 * 2 = 38 columns and 38 / 2 = 19 rows, so tiles below is 38 * 19
		// = 722.
		int batchSize = subdivisions / 2;
		int rowCount = batchSize;
		BufferedImage left = ImageUtils.crop(image, 0, 0, crop, height);
		// Starts at width - crop - 1, so with crop 8 on a 3056-pixel image the strip covers x 3047
		// through 3054 and skips the last column.
		BufferedImage right = ImageUtils.crop(image, width - crop - 1, 0, crop, height);
		left = ImageUtils.toCompatible(left);
		right = ImageUtils.toCompatible(right);
		ImageUtils.save(left, destination + strings[1], ImageFormat.JPG);
		ImageUtils.save(right, destination + strings[9], ImageFormat.JPG);
	
		int tiles = subdivisions * batchSize;
		int counter = 0;
		// With tiles fixed at 722, both branches cut indices 0 through 721 in the same order.
		if (token == null) {
			do {
				if (counter >= tiles) {
					break;
				}
				slicer.sliceTile(image, crop, subdivisions, batchSize, rowCount, counter, destination, basename, left,
						right);
				System.out.println(strings[6] + (counter + 1) + "" + tiles);
				counter++;
			} while (true);
		} else {
			// with a token the first tile is cut before the bound is checked
			do {
				slicer.sliceTile(image, crop, subdivisions, batchSize, rowCount, counter, destination, basename, left,
						right);
				System.out.println(strings[6] + (counter + 1) + "" + tiles);
				counter++;
			} while (counter < tiles);
		}
	}

	/**
	 * Adds one to the instance counter and prints strings[0] followed by the new total.
	 */
	public void incrementCount() {
		count++;
		System.out.println(strings[0] + count);

	}

	public void sliceTile(BufferedImage image, int crop, int subdivisions, int outsideWidth, int rowCount, int counter,
					  String destination, String basename, BufferedImage leftStrip, BufferedImage rightStrip) {
		int width = image.getWidth();
		int type = leftStrip.getType();

		// Divides the width left after removing crop on both sides. For example, (3056 - 16) / 38
		// = 80 pixels per column, with any remainder dropped.
		final int COLUMN_WIDTH = (width - crop * 2) / subdivisions;
		// Splits the index row by row. Counter 40 gives j = 40 / 38 = 1 and i = 40 - 38 = 2.
		final int j = counter / subdivisions;
		final int i = counter - subdivisions * j;
		System.out.println(strings[11] + i + "" + j);

		// Counts from the far end, so i = 0 is the rightmost column and j = 0 the bottom row. For
		// counter 40: startI = 35, startJ = 17, startx = 2800, starty = 1360, and adjustedWidth =
		// 96.
		final int startI = subdivisions - 1 - i;
		final int startJ = outsideWidth - 1 - j;
		final int startx = startI * COLUMN_WIDTH;
		final int starty = startJ * COLUMN_WIDTH;

		final int adjustedWidth = COLUMN_WIDTH + crop * 2;
		final boolean badEdge;
		final String edge;
		final Rectangle rect;
		boolean topRow = false;
		// Each tile reaches crop pixels past its cell on every side except at a border. The
		// leftmost column (i = subdivisions - 1) starts at startx and the rightmost (i = 0) is
		// crop narrower. Row j = outsideWidth - 1 starts at starty, and row j = 0 is crop shorter.
		// Counter 40 falls in the last branch and gives (2792, 1352, 96, 96).
		if (i == subdivisions - 1) {
			badEdge = true;
			edge = strings[4];
			if (j == outsideWidth - 1) {
				rect = new Rectangle(startx, starty, adjustedWidth - crop, adjustedWidth);
			} else {
				if (j != 0) {
					rect = new Rectangle(startx, starty - crop, adjustedWidth - crop, adjustedWidth);
				} else {
					rect = new Rectangle(startx, starty - crop, adjustedWidth - crop, adjustedWidth - crop);
					topRow = true;
				}
			}
		} else if (i == 0) {
			badEdge = true;
			edge = strings[10];
			if (j == outsideWidth - 1) {
				rect = new Rectangle(startx - crop, starty, adjustedWidth - crop, adjustedWidth);
			} else {
				if (j != 0) {
					rect = new Rectangle(startx - crop, starty - crop, adjustedWidth - crop, adjustedWidth);
				} else {
					rect = new Rectangle(startx - crop, starty - crop, adjustedWidth - crop, adjustedWidth - crop);
					topRow = true;
				}
			}
		} else {
			badEdge = false;
			edge = "";
			if (j == outsideWidth - 1) {
				rect = new Rectangle(startx - crop, starty, adjustedWidth, adjustedWidth);
			} else {
				if (j != 0) {
					rect = new Rectangle(startx - crop, starty - crop, adjustedWidth, adjustedWidth);
				} else {
					rect = new Rectangle(startx - crop, starty - crop, adjustedWidth, adjustedWidth - crop);
					topRow = true;
				}
			}
		}

		BufferedImage raw = ImageUtils.crop(image, (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(),
				(int) rect.getHeight());
		BufferedImage compatible = ImageUtils.toCompatible(raw);
		BufferedImage croppedImage;
		Object elements = null;
		// Interior tiles outside row j = 0, and tiles whose edge equals strings[8], are saved
		// exactly as cut.
		if (!badEdge && !topRow) {
			croppedImage = compatible;
		} else if (edge.equals(strings[8])) {
			croppedImage = compatible;
		} else {
			elements = ImageUtils.getDataElements(compatible);
			// Other tiles are copied into a full adjustedWidth square of the left strip's type.
			// They are shifted right by crop when the edge equals strings[5], and uncovered pixels
			// keep the new image's initial zero values.
			croppedImage = new BufferedImage(adjustedWidth, adjustedWidth, type);
			int x = 0;
			if (edge.equals(strings[5])) {
				x = crop;
			} 
			croppedImage.getRaster().setDataElements(x, 0, compatible.getWidth(), compatible.getHeight(), elements);
			// Picks the strip rows matching the tile's vertical span: starty - crop normally,
			// starty in row outsideWidth - 1, and a length shortened by crop in row 0, matching
			// the rectangle heights above.
			int axis = (int) (starty - crop);
			if (j == outsideWidth - 1) {
				axis = starty;
			}
			int len = adjustedWidth;
			if (j == 0) {
				len = adjustedWidth - crop;
			}
			BufferedImage side = null;
			// Only the strings[5] edge gets strip pixels: crop columns of the right strip are
			// pasted at x = 0, into the gap left by the shifted copy.
			if (edge.equals(strings[5])) {
				side = ImageUtils.crop(rightStrip, 0, (int) axis, crop, len);
				axis = 0;
			} else if (edge.equals(strings[8])) {
				axis = adjustedWidth - crop;
			}
			if (side != null) {
				elements = ImageUtils.getDataElements(side);
				croppedImage.getRaster().setDataElements((int) axis, 0, crop, len, elements);
			}
		}

		// The thumbnail is a quarter of the tile side, such as 96 / 4 = 24. Both files are named
		// from basename plus i and j, so each index writes its own pair.
		int ds = adjustedWidth / 4;
		BufferedImage newImage = ImageUtils.scale(croppedImage, ds, ds);
		ImageFormat fmt = ImageFormat.JPG;
		ImageUtils.save(croppedImage, new File(destination + basename + " " + i + "" + j + fmt.extension()), fmt);
		ImageUtils.save(newImage, new File(destination + basename + strings[7] + i + "" + j + fmt.extension()), fmt);
	}

}
