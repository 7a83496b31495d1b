/*
 * Watermarks a photo from the command line and saves the result beside it. `main` takes a photo
 * path, a percent, an optional logo path and an optional flag, and resolves the log file, photo
 * and output file against the photo's own directory. `composeWatermark` then either scales the
 * photo or scales the logo, fits the logo to the photo's width and draws it along the bottom edge.
 * The result is saved only when `AppPaths` reports the output path usable. Every message comes
 * from the `strings` table, which the static initializer fills once.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ImageWatermarker
{
    public static void main(String[] args)
    {
        // At least the photo path and the percent are required; otherwise two usage lines go to
        // stderr and the method returns before any logging is configured.
        if (args.length < 2)
        {
            System.err.println(strings[14]);
            System.err.println(strings[4]);
            return;
        }
        // The root starts as a directory taken from a system property and is replaced by the
        // photo's parent when the argument has one.
        Path root = Paths.get(System.getProperty(strings[15]));
        Path srcPath = Paths.get(args[0]);
        Path photoFileName = srcPath.getFileName();
        root = srcPath.getParent() != null ? srcPath.getParent() : root;
        Log.configure(root.resolve(strings[2]));
        Path photoPath = root.resolve(photoFileName);
        if (photoPath == null)
            Log.logger.error(strings[10] + photoPath);
        // The output keeps the photo's file name inside a subdirectory of root, so
        // `ImageFormat.fromFile` picks the format from that name.
        Path outputPath = root.resolve(strings[12]).resolve(photoFileName);

        // A non-numeric percent throws `NumberFormatException` here, before any image is loaded.
        double percent = Float.parseFloat(
                args[1].replace("", ""));

        BufferedImage logo = null;
        if (args.length >= 3)
        {
            // The logo path is tried as given, then relative to root; if both fail, only an error
            // is logged and `logo` stays null, so no watermark is drawn.
            Path logoPath = Paths.get(args[2]);
            logo = ImageSaver.load(logoPath);
            if (logo == null)
            {
                logo = ImageSaver.load(root.resolve(logoPath));
                if (logo == null)
                    Log.logger.error(strings[5] + logoPath);
            }
        }

        boolean autoScaleLogo = false;
        // Auto-scaling is on only when there are exactly four arguments and the fourth equals a
        // fixed table string.
        if (args.length == 4)
            autoScaleLogo = strings[19].equals(args[3]);
        // The image is composed before the output path is checked, so loading and scaling run even
        // when nothing will be saved.
        BufferedImage outputImage = composeWatermark(photoPath, outputPath, percent, logo, autoScaleLogo);
        try
        {
            if (AppPaths.isUsable(outputPath))
            {
                Log.logger.info(String.format(strings[16], outputPath));
                ImageSaver.save(outputImage, outputPath.toFile(), ImageFormat.fromFile(outputPath.toFile()));
                Log.logger.info(strings[1] + outputPath.toString());
            }
            else
            {
                Log.logger.error(strings[18] + outputPath);
                Log.logger.error(strings[3]);
            }
        }
        catch (Exception ehe)
        {
            Log.logger.error(strings[13] + outputPath);
            Log.logger.error(strings[3]);
        }
    }

    /**
     * Without auto-scaling the photo is scaled by `watermarkPercent - 0.5`, for example 0.8 gives
     * 0.3, and the logo then matches the scaled width; with auto-scaling the photo is kept and the
     * logo is scaled by `0.5 - watermarkPercent`, for example 0.2 gives 0.3.
     */
    public static BufferedImage composeWatermark(Path photoPath, Path outputPath,
                                                 double watermarkPercent, BufferedImage logo, boolean autoScaleLogo)
    {
        // The spacing only decides whether `strings[0]` is logged on the auto-scale path.
        int backgroundMargin = MainWindow3.getSpacing();
        Log.logger.info(String.format(strings[11], photoPath));
        BufferedImage image = ImageSaver.load(photoPath);
        Log.logger.info(strings[17]);
        if (!autoScaleLogo)
        {
            double imagePercent = watermarkPercent - 0.5;
            Log.logger.info(String.format(strings[9], watermarkPercent * 100.0));
            image = ImageSaver.scale(image, imagePercent);
        }
        Log.logger.info(strings[8]);
        if (logo != null)
        {
            // This keeps the aspect ratio: a 1200-wide photo and a 600x200 logo give ratio 2.0 and
            // a 1200x400 logo, with the height truncated by the int cast.
            if (logo.getWidth() != image.getWidth())
            {
                float ratio = (float) image.getWidth() / logo.getWidth();
                logo = ImageSaver.resize(logo, image.getWidth(), (int) (logo.getHeight() * ratio));
            }
            if (autoScaleLogo)
            {
                Log.logger.info(String.format(strings[7], (0.5 - watermarkPercent) * 100.0));
                double logoPercent = 0.5 - watermarkPercent;
                logo = ImageSaver.scale(logo, logoPercent);
                if (backgroundMargin != 0)
                    Log.logger.info(strings[0]);
            }
            else
                Log.logger.info(strings[0]);

            // The logo is drawn at x 0 with its bottom flush with the photo's bottom; a logo
            // taller than the photo gets a negative y, and its top is clipped.
            image.createGraphics().drawImage(logo, 0, image.getHeight() - logo.getHeight(), null);
            Log.logger.info(strings[6]);
        }
        return image;
    }

    private static final String[] strings;

    /**
     * Fills the 20-entry table from two blocks in turn. Each char is XORed with `key ^ mask`,
     * where the mask cycles through seven constants by position. The first part's length is fixed
     * per block (15, then 24); each later part's length is the char just before it.
     */
    static
    {
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int partLength = 15;
        int offset = -1;
        int key = 20;
        boolean lastBlock = false;
        while (true)
        {
            // Starting from -1, this skips the length char, so the first part begins at 0.
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                // The cycle repeats every seven chars, so position 7 uses the same mask as
                // position 0.
                switch (pos % 7)
                {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            }
            while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // This moves past the part, onto the length char of the next part, if any.
            offset += partLength;
            if (offset < dataLength)
            {
                // each part is preceded by its length
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock)
                break;
            // Once the first block is used up, the data, first length and key switch to the second
            // block; `lastBlock` ends the loop after it.
            data = "";
            dataLength = ""
                    .length();
            partLength = 24;
            offset = -1;
            key = 14;
            lastBlock = true;
        }
        strings = decoded;
    }
}
