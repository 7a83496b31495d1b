/*
 * Command-line converter: main calls loadInput, which fills the item list, then convertAll, which
 * writes into a subfolder of each item's folder. For each item it prepares that folder, converts
 * each applicable spec into 512-pixel tiles saved in the chosen format, and writes a sidecar file.
 * A failing item is logged and counted, and the run continues with the next item. The exit code is
 * 0 only when no exception escaped and no item failed.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Size;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Convert all images in a folder (subfolders too) to a given format
 * 
 *
 */
public class ImageConverter {
	public static void main(String... args) {
		final ImageConverter convertWorker = new ImageConverter();
		
		boolean success = false;
		try {
			convertWorker.loadInput(args);
			// Any exception from loading or converting leaves success false, giving exit code 1.
			success = convertWorker.convertAll(messages[12]);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
		
		if (!EnvironmentCheck.isUnattended())
			ConsolePrompt.prompt(System.in, messages[18]);
		System.exit(success ? 0 : 1);
	}
	
	/**
	 * Set by loadInput; convertAll needs it to have run successfully first.
	 */
	private List<ImageItem> items;
	/**
	 * Set only with exactly two arguments whose second matches a fixed flag word.
	 */
	private boolean overwrite = false;

	@NonNull
	private ImageFormat format = ImageFormat.PNG;
	
	private static final String[] messages;

	/* Decodes the message table */
	static {
		final String[] decoded = new String[20];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first segment length is given here; each later length is the character right after
		// the previous segment.
		char segmentLength = '\u001b';
		int key = 14;
		boolean secondPart = false;
		int position = -1;
		while (true) {
			// Starting at -1, the increment skips each length character and puts the first segment
			// at 0.
			position++;
			final char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 99;
					break;
				case 3:
					mask = 13;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 70;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// Move past the segment; if data remains, read the next length and decode again.
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondPart)
				break;
			// After the first block ends, switch to the second with its own first length and key;
			// when that one ends too, the loop stops.
			data = "";
			dataLength = data.length();
			segmentLength = '\u0018';
			position = -1;
			key = 23;
			secondPart = true;
		}
		messages = decoded;
	}
	
	/**
	 * Normal images get these eight specs; small ones get only COLOR_Z.
	 */
	private final static ImageSpec[] fullSizes = {ImageSpec.COLOR_Z, ImageSpec.GRAY_Z, ImageSpec.COLOR_Z_FLIPX, ImageSpec.GRAY_Z_FLIPX, ImageSpec.COLOR_ORIG, ImageSpec.GRAY_ORIG, ImageSpec.COLOR_ORIG_FLIPX, ImageSpec.GRAY_ORIG_FLIPX};
	private final static ImageSpec[] smallSizes = {ImageSpec.COLOR_Z};
	
	public void loadInput(String... args) {
		final ObservableNode[] p = ConvertException.getNodes();
		if (args.length < 1)
			throw new ConvertException(messages[19]);
		
		if (args.length == 2 && messages[15].equals(args[1]))
			this.overwrite = true;
		
		final Path inputFile = Paths.get(args[0]);
		if (!inputFile.toFile().exists())
			throw new ConvertException(messages[10] + inputFile);
		
		/* Locate all image files (in folder or below) which have an image to process */
		items = ImageFileScanner.scan(inputFile.toFile(), LoadMode.BOTH);
		
		/* Ignore any previous zoomed images */
		if (items.removeIf(item -> item.getInfo().isGenerated()))
			Log.logger.warn(messages[13]);
		
		/* If supplied file or folder is empty or there are no images */
		if (Lists.isEmpty(items))
			throw new ConvertException(messages[1] + inputFile);		
		
		if (p != null)
			ObservableNode.setPool(new ObservableNode[3]);
	}
	
	public boolean convertAll(String output) {
		final int count = items.size();
		final ObservableNode[] p = ConvertException.getNodes();
		
		Log.logger.info(Lists.format(messages[7], count));
		// Progress counts from 1, reported as index out of count.
		int index = 1;
		int errors = 0;
		
		for (ImageItem item : items) {
			final Path rootPath = item.getFolder().resolve(output); 
			
			Log.logger.info(Lists.format(messages[8], index++, count, item.getName()));
			
			try {
				/* If we've been asked to overwrite images ensure output folder exists and is empty */
				if (overwrite) {
					// Passing true empties the folder; a failure becomes an IOException, caught
					// below and counted against this item only.
					if (!AppPaths.recreateDirectory(rootPath, true))
						throw new IOException("Cannot empty " + rootPath);
					Log.logger.info(messages[16]);
					if (p == null)
						continue;
				}
				/* Ensure directory exists and do not delete images */
				AppPaths.ensureDirectory(rootPath, false);
				
				for (final ImageSpec imageSize: formatsFor(item)) {
					Log.logger.info(Lists.format(messages[4], imageSize.toString()));
					// The first failed spec skips the item's remaining specs and its sidecar.
					if (!convertOne(item, imageSize, rootPath))
						throw new IOException("Cannot save " + item.getName() + " " + imageSize);
					Log.logger.info(messages[11]);
				}
				
				// Save details of source image and our zoomed copies
				final Path metaFilePath = rootPath.resolve(messages[17]);
				Sidecar.write(metaFilePath, item,  format);
			} catch (final OutOfMemoryError|IOException oome) {
				Log.logger.error(Log.describe(oome, messages[14]));
				errors++;
			}
		}
		Log.logger.info(Lists.format(messages[0], count));
		
		if (errors > 0)
			Log.logger.error(Lists.format(messages[5], errors));
		
		return errors == 0;
	}

	/**
	 * Picks the spec list by image size.
	 */
	private ImageSpec[] formatsFor(ImageItem item) { return item.isSmall() ? smallSizes : fullSizes; }
	public boolean hasNoItems() { return Lists.isEmpty(items); }

	/** Read a single image and for each supported target size, perform the save */ 
	boolean convertOne(ImageItem item, ImageSpec sizeToUse, @Nullable Path rootPath) throws OutOfMemoryError, IOException {
		final ObservableNode[] p = ConvertException.getNodes();
		final ImageSource imageState = item.getImageSource();
		// Should not occur but check just to be safe
		if (imageState == null)
			throw new IllegalArgumentException(messages[2] + item.getName());

		// Validate that the image supports the requested layer type
		if (!item.supports(sizeToUse))
			throw new IllegalArgumentException(messages[3] + item.getName()	+ messages[6] + sizeToUse.toString());

		// The layer is split into 512-pixel tiles; the callback gets each tile's Size and image.
		final BufferedImage imageToResize = imageState.getLayer(sizeToUse).getImage();
		
		final boolean ok = ImageSaver.forEachTile(imageToResize, 512,   true, (BiFunction<Size, BufferedImage, Boolean>) (size, image) -> {			
			// The tile's x and y go into withSize, and the result must report an offset or the
			// task constructor throws.
			final ImageConversionTask task = new ImageConversionTask(this, item, sizeToUse.withSize(size.x, size.y), image);
			
			final String fileName = format.fileName(task.outputName(), true);
			// With no root path, tiles are named but not written, and each counts as a success.
			if (rootPath == null)
				return true;
			
			final Path newPath = rootPath.resolve(fileName);
		
			final boolean status = ImageSaver.save(task.image, newPath, format);
			// A failed save logs the task's description and returns false for that tile.
			if (!status)
				Log.logger.error(messages[9] + task);	
			return status;
		});
		
		if (ObservableNode.getPool() == null)
			ConvertException.setNodes(new ObservableNode[2]);
		return ok;
	}
}
