package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The conversion of one image of a folder: {@link #check()} sets {@link #needed} when the converted copies are
 * missing or older than the image, {@link #convert()} writes a copy for every layer type the image supports and
 * the details file beside them.
 */
class ConvertJob {

    /** Folder (beside the image) the copies are written to. */
    static final String OUTPUT_FOLDER = "converted";
    /** Details file written with the copies. */
    static final String DETAILS_FILE = "details.properties";

    private final ImageItem item;
    private final ImageFormat format = ImageFormat.PNG;

    /** Set by {@link #check()}: the image has to be converted. */
    boolean needed;

    ConvertJob(ImageItem item) {
        this.item = item;
    }

    Path outputFolder() {
        return item.getFolder().resolve(OUTPUT_FOLDER);
    }

    void check() {
        Path details = outputFolder().resolve(DETAILS_FILE);
        try {
            needed = !Files.exists(details)
                    || Files.getLastModifiedTime(details).compareTo(Files.getLastModifiedTime(item.getPath())) < 0;
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
            needed = true;
        }
    }

    void convert() {
        if (item.getImageSource() == null) {
            ImageFileScanner.withSource(item); // a file of the scan window gets the source a folder scan gives
        }
        Path root = outputFolder();
        ImageConverter converter = new ImageConverter();
        List<ImageSpec> specs = ImageSpec.allValues().filter(item::supports).collect(Collectors.toList());
        try {
            Files.createDirectories(root);
            for (ImageSpec spec : specs) {
                if (!converter.convertOne(item, spec, root))
                    return; // the failed save is logged; no details file, so the image is converted again
            }
            Sidecar.write(root.resolve(DETAILS_FILE), item, format);
            needed = false;
        } catch (IOException | IllegalArgumentException | OutOfMemoryError e) {
            Log.logger.error(Log.describe(e));
        }
    }
}
