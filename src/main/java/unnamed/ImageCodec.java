/*
 * Converts a folder's layer images to and from a single merged image. processFolder finds a colour
 * image, an alpha image and a mask image per layer, merges them into one ARGB image with the mask
 * carried in the colour low bits, and writes the PNG bytes through embedDimensions, then may
 * delete the inputs. splitFolder reverses this, writing an RGB image, a grayscale alpha image and
 * a mask recovered from the low bits. File-name fragments, suffixes and log text come from the
 * messages table. Timings go to the shared text area, and I/O errors go to Log.logger and come
 * back as null or false.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JTextArea;

public class ImageCodec {

    /**
     * A pixel's RGB bits all set, ignoring alpha; mergeImages compares mask pixels against this.
     */
    private static final int WHITE_RGB = 0xFFFFFF;
    /**
     * Clears the lowest bit of each of the red, green and blue bytes; the alpha byte is cleared
     * too, but mergeImages replaces alpha afterwards.
     */
    private static final int LSB_CLEAR_MASK = 0xFEFEFE;
    /**
     * Bytes that applyPrefix writes at the start of its output; both applyPrefix and
     * embedDimensions copy the input only from index prefix.length onward.
     */
    private static final byte[] prefix = new byte[] {};
    /**
     * Shared by all instances and static methods as a progress log; most methods check it for null
     * before appending a timing line.
     */
    public static JTextArea log = new JTextArea();
    private static final String newline = "\n";
    /**
     * Set only by collectFiles, to the copy target inside the located folder.
     */
    private Path outputDir;

    /**
     * Built once when the class initialises; log text, file-name fragments and path suffixes are
     * read from it by fixed index.
     */
    private static final String[] messages = decodeStrings();

    // Decodes the packed message table: chunks are prefixed by their length and XOR-encoded.
    private static String[] decodeStrings() {
        String[] decoded = new String[39];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 7;
        int pos = -1;
        int key = 107;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int p = 0;
            do {
                // Each character is XORed with key ^ salt, where salt cycles through seven
                // constants by the character's position in the chunk.
                int salt = switch (p % 7) {
                    case 0 -> 40;
                    case 1 -> 39;
                    case 2 -> 79;
                    case 3 -> 64;
                    case 4 -> 12;
                    case 5 -> 87;
                    default -> 24;
                };
                chars[p] = (char) (chars[p] ^ (key ^ salt));
                p++;
            } while (p < chars.length);
            decoded[count++] = new String(chars).intern();
            // pos now points just past the chunk; the character there gives the next chunk's
            // length, and the pos++ at the loop top skips over it.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // When the first packed string runs out, the loop switches once to a second string
            // with its own first chunk length and key; running out again returns the table.
            if (lastPart) {
                return decoded;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 9;
            pos = -1;
            key = 5;
            lastPart = true;
        }
    }

    /**
     * Reads an image file, logging the path and elapsed milliseconds; returns null if reading
     * throws IOException, and ImageIO.read itself returns null when no reader recognises the file.
     */
    public BufferedImage readImage(String path) {
        long startTime = System.currentTimeMillis();

        try {
            BufferedImage img = ImageIO.read(new File(path));

            if (log != null) {
                log.append(messages[26] + path
                        + messages[17] + (System.currentTimeMillis() - startTime)
                        + messages[16] + newline);
            }
            return img;

        } catch (IOException e) {
            Log.logger.debug(Log.describe(e));
        }
        return null;
    }

    /**
     * Reads a whole file into memory; any exception is logged and turned into a null return.
     */
    public byte[] readBytes(String path) {

        long startTime = System.currentTimeMillis();

        try {

            byte[] bytes = Files.readAllBytes(Paths.get(path));

            if (log != null) {
                log.append(messages[12] + path
                        + messages[17] + (System.currentTimeMillis() - startTime)
                        + messages[16] + newline);
            }

            return bytes;

        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }

        return null;
    }

    public void writeImage(BufferedImage image, String outputPath) {
        long startTime = System.currentTimeMillis();
        ImageSaver.save(image, outputPath, ImageFormat.PNG);

        if (log != null) {
            log.append(messages[6] + outputPath
                    + messages[28] + (System.currentTimeMillis() - startTime)
                    + messages[16] + newline);
        }
    }

    /**
     * Returns true only if both the write and the close finish without throwing; the log line is
     * appended either way.
     */
    public boolean writeBytes(byte[] bytes, String path) {
        long startTime = System.currentTimeMillis();
        boolean written = false;

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            fileOutputStream.write(bytes);
            fileOutputStream.close();
            written = true;

        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }

        if (log != null) {
            log.append(messages[30] + path
                    + messages[17] + (System.currentTimeMillis() - startTime)
                    + messages[16] + newline);
        }
        return written;
    }

    /**
     * Decodes in-memory image bytes; a null return means an IOException or no matching ImageIO
     * reader.
     */
    public static BufferedImage decodeImage(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));

        } catch (IOException e) {
            Log.logger.debug(Log.describe(e));
        }
        return null;
    }

    /**
     * Encodes to PNG in memory; returns null on IOException, which processFolder passes straight
     * on to embedDimensions.
     */
    public static byte[] encodePng(BufferedImage image) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ImageIO.write(image, ImageFormat.PNG.formatName(), byteArrayOutputStream);
            byteArrayOutputStream.flush();
            byte[] b = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();

            return b;

        } catch (IOException e) {
            Log.logger.debug(Log.describe(e));
        }

        return null;
    }

    /**
     * Builds a copy of the PNG bytes whose first eight bytes hold height and width as interleaved
     * big-endian halves, the layout readDimensions reads back.
     */
    private byte[] embedDimensions(byte[] pngData, int height, int width) {
        long startTime = System.currentTimeMillis();

        byte[] output = new byte[pngData.length];
        byte[] heightI = ByteBuffer.allocate(4).putInt(height).array();
        byte[] widthI = ByteBuffer.allocate(4).putInt(width).array();

        // Layout is height high half, width high half, height low half, width low half; for height
        // 300 (0x0000012C) and width 640 (0x00000280) the bytes are 00 00 00 00 01 2C 02 80.
        System.arraycopy(heightI, 0, output, 0, 2);
        System.arraycopy(widthI, 0, output, 2, 2);
        System.arraycopy(heightI, 2, output, 4, 2);
        System.arraycopy(widthI, 2, output, 6, 2);

        System.arraycopy(pngData, prefix.length, output, prefix.length, pngData.length - prefix.length);

        if (log != null) {
            log.append(messages[24] + (System.currentTimeMillis() - startTime)
                    + messages[16] + newline);
        }

        return output;
    }

    /**
     * Returns an array of the same length whose first prefix.length bytes come from prefix and the
     * rest from pngData; any exception is logged and gives null.
     */
    private byte[] applyPrefix(byte[] pngData) {
        long startTime = System.currentTimeMillis();

        try {
            byte[] output = new byte[pngData.length];

            System.arraycopy(prefix, 0, output, 0, prefix.length);
            System.arraycopy(pngData, prefix.length, output, prefix.length, pngData.length - prefix.length);

            if (log != null) {
                log.append(messages[10] + (System.currentTimeMillis() - startTime)
                        + messages[16] + newline);
            }

            return output;
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }
        return null;
    }

    /**
     * Reverses embedDimensions' layout, gathering bytes 0–1 and 4–5 into the height array and
     * bytes 2–3 and 6–7 into the width array; arr must hold at least eight bytes.
     */
    public Dimension readDimensions(byte[] arr) {
        byte[] heightI = new byte[4];
        byte[] widthI = new byte[4];

        System.arraycopy(arr, 0, heightI, 0, 2);
        System.arraycopy(arr, 2, widthI, 0, 2);
        System.arraycopy(arr, 4, heightI, 2, 2);
        System.arraycopy(arr, 6, widthI, 2, 2);

        int height = ByteBuffer.allocate(4).put(heightI).getInt();
        int width = ByteBuffer.allocate(4).put(widthI).getInt();

        return new Dimension(width, height);
    }

    // Combines alpha and colour; the mask is stored in the lowest bit of each colour channel.
    private BufferedImage mergeImages(BufferedImage alphaChannel, BufferedImage color, BufferedImage mask) {

        // The output takes its size from alphaChannel, so color and mask must be at least that
        // large or getRGB throws.
        int height = alphaChannel.getHeight();
        int width = alphaChannel.getWidth();
        BufferedImage mergedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        long startTime = System.currentTimeMillis();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {

                int c = color.getRGB(x, y);
                int a = alphaChannel.getRGB(x, y);

                // A white mask pixel clears the low bit of all three colour bytes, so extractMask
                // later sees all three bits zero and paints white there.
                if ((mask.getRGB(x, y) & WHITE_RGB) == WHITE_RGB) {
                    c = c & LSB_CLEAR_MASK;
                } else {
                    // Any other mask pixel sets only the blue low bit, which is enough for
                    // extractMask's three-bit test to fail and leave the pixel black.
                    c = c | 1;
                }

                // Alpha comes from the low byte (blue) of the alpha image; for a = 0xFF808080 and
                // c = 0x00123456 the merged pixel is 0x80123456.
                int mc = (a & 0xFF) << 24 | (c & 0x00FFFFFF);
                mergedImage.setRGB(x, y, mc);

            }
        }

        if (log != null) {
            log.append(messages[29] + (System.currentTimeMillis() - startTime)
                    + messages[16] + newline);
        }

        return mergedImage;
    }

    /**
     * Fills rgb with img's colour and alpha's byte buffer with img's alpha; alpha must be backed
     * by a DataBufferByte, for example TYPE_BYTE_GRAY, or the cast throws.
     */
    private void splitImage(BufferedImage img, BufferedImage rgb, BufferedImage alpha) {

        int height = img.getHeight();
        int width = img.getWidth();

        int m;

        WritableRaster raster = alpha.getRaster();
        DataBufferByte buffer = (DataBufferByte) raster.getDataBuffer();
        // Indexed as x + y * width below, which assumes one byte per pixel and a row stride equal
        // to the image width, as a freshly created gray image has.
        byte[] alphaData = buffer.getData();

        long startTime = System.currentTimeMillis();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = img.getRGB(x, y);

                // The arithmetic shift copies the sign bit, so the mask to 0xFF is needed to get
                // alpha as 0–255.
                m = (pixel >> 24) & 0xFF;
                pixel = ((pixel >> 16) & 0xFF) << 16 | ((pixel >> 8) & 0xFF) << 8 | (pixel) & 0xFF;

                rgb.setRGB(x, y, pixel);

                alphaData[x + y * width] = (byte) m;
            }
        }

        alpha.getRaster().setDataElements(0, 0, width, height, alphaData);

        if (log != null) {
            log.append(messages[13] + (System.currentTimeMillis() - startTime)
                    + messages[34] + newline);
        }
    }

    /**
     * Decodes the merged bytes and returns a mask that is white wherever the red, green and blue
     * low bits are all zero, the inverse of mergeImages' encoding.
     */
    private BufferedImage extractMask(byte[] bytes) {
        long startTime = System.currentTimeMillis();

        BufferedImage img = decodeImage(bytes);
        // A new TYPE_INT_RGB image starts all black, so only white pixels need to be set.
        BufferedImage mask = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        int height = img.getHeight();
        int width = img.getWidth();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = img.getRGB(x, y);
                if ((pixel & 0x00010101) == 0) {
                    mask.setRGB(x, y, 0x00FFFFFF);
                }
            }
        }

        if (log != null) {
            log.append(messages[18] + (System.currentTimeMillis() - startTime)
                    + messages[16] + newline);
        }

        return mask;
    }

    /**
     * Deletes each listed file in the directory unless its name contains either of two protected
     * fragments, logging success or failure per file.
     */
    private void deleteFiles(String directory, String[] names) {
        for (int i = 0; i < names.length; i++) {

            // Names containing messages[11] are kept; splitFolder uses the same fragment to find
            // the stem of the files it reads.
            if (names[i].contains(messages[31]) ||
                    names[i].contains(messages[11]))
                continue;

            File f = new File(directory + "" + names[i]);
            if (f.delete()) {
                if (log != null) {
                    log.append(messages[14] + f.getAbsolutePath()
                            + newline);
                }
                continue;
            }

            if (log != null) {
                log.append(messages[27] + f.getAbsolutePath()
                        + newline);
            }
        }
    }

    /**
     * Runs two passes, the first with an empty label and the second with the messages[21] label,
     * each merging one set of three layer images into one output file.
     */
    public void processFolder(File f) {

        // Listed once before any writes, so the files written below are not in the list that
        // deleteFiles later works through.
        String[] fileNames = f.list();
        boolean deleteLater = false;
        String dirPath = f.getAbsolutePath();
        String imgPath = "";
        String legacyLabel = "";

        for (int layerIndex = 0; layerIndex < 2; layerIndex++) {

            if (layerIndex == 1) legacyLabel = messages[21];

            BufferedImage baseImg = null;
            BufferedImage trImg = null;
            BufferedImage maskImage = null;

            int height = 0;
            int width = 0;
            // When several names match the same fragment, the last one listed wins.
            for (int i = 0; i < fileNames.length; i++) {

                if (fileNames[i].contains(messages[8] + legacyLabel + "")) {
                    int offset = fileNames[i].indexOf(messages[1] + legacyLabel + "");
                    imgPath = fileNames[i].subSequence(0, offset).toString();
                    baseImg = readImage(dirPath + "" + fileNames[i]);

                }
                if (fileNames[i].contains(messages[19] + legacyLabel + "")) {
                    maskImage = readImage(dirPath + "" + fileNames[i]);

                }
                if (fileNames[i].contains(messages[4] + legacyLabel + "")) {
                    trImg = readImage(dirPath + "" + fileNames[i]);

                }
            }

            // A pass is skipped unless all three layers were found; a skipped pass leaves
            // deleteLater as the earlier pass set it.
            if (baseImg == null || trImg == null || maskImage == null) continue;

            height = baseImg.getHeight();
            width = baseImg.getWidth();

            // trImg supplies alpha and baseImg supplies colour, while the size is taken from trImg
            // inside mergeImages and from baseImg here.
            byte[] pngData = encodePng(mergeImages(trImg, baseImg, maskImage));

            byte[] output = embedDimensions(pngData, height, width);
            if (output != null) {
                String outputPath = dirPath + "" + imgPath + legacyLabel + messages[38];
                // Each completed pass overwrites the flag, so deletion depends on whether the last
                // completed pass wrote its file.
                deleteLater = writeBytes(output, outputPath);
            } else {
                deleteLater = false;
            }
        }

        if (deleteLater) {
            deleteFiles(dirPath, fileNames);
        }

        if (log != null) {
            log.append(messages[5] + f
                    + newline);
        }
    }

    /**
     * For each file whose name ends with the messages[35] suffix, writes three images next to it,
     * named from the part of the name before messages[11].
     */
    public void splitFolder(File f) {
        String dir = f.getAbsolutePath();
        String[] fileNames = f.list();

        BufferedImage perspectiveImg = null;
        BufferedImage masksImg = null;
        BufferedImage maskImg = null;
        BufferedImage baseImage = null;

        for (int i = 0; i < fileNames.length; i++) {
            if (fileNames[i].endsWith(messages[35])) {
                int offset = fileNames[i].indexOf(messages[11]);
                String imgPath = fileNames[i].subSequence(0, offset).toString();
                String filePerspectiveImg = dir + "" + imgPath
                        + messages[9];
                String fileMasks = dir + "" + imgPath
                        + messages[15];

                String fileMaskImg = dir + "" + imgPath
                        + messages[36];

                // applyPrefix keeps the length and replaces only the first prefix.length bytes
                // before decoding.
                byte[] pngData = applyPrefix(readBytes(dir + "" + fileNames[i]));

                baseImage = decodeImage(pngData);

                perspectiveImg = new BufferedImage(baseImage.getWidth(), baseImage.getHeight(), BufferedImage.TYPE_INT_RGB);
                masksImg = new BufferedImage(baseImage.getWidth(), baseImage.getHeight(), BufferedImage.TYPE_BYTE_GRAY);

                // The RGB image gets the colour and the grayscale image gets alpha, each written
                // out in turn.
                splitImage(baseImage, perspectiveImg, masksImg);

                writeImage(perspectiveImg, filePerspectiveImg);
                writeImage(masksImg, fileMasks);
                // The mask is taken from the same bytes, whose colour low bits still hold what
                // mergeImages encoded.
                maskImg = extractMask(pngData);
                writeImage(maskImg, fileMaskImg);

            }
        }

        if (log != null) {
            log.append(messages[2] + f
                    + newline);
        }
    }

    /**
     * Looks for an entry named messages[32] in the folder, copies its messages[22] subtree to
     * outputDir, and returns paths built from the names under each region's album directory.
     */
    public ArrayList<File> collectFiles(File folder) {
        ArrayList<File> files = new ArrayList<>();
        String[] fileNames = folder.list();
        String imgPath = "";

        for (int i = 0; i < fileNames.length; i++) {
            // If several entries match, which cannot happen with exact names in one listing, the
            // last would win; no match leaves imgPath empty and the list empty.
            if (fileNames[i].equals(messages[32])) {
                imgPath = folder.getAbsolutePath() + "" + fileNames[i];
            }
        }

        if(!imgPath.equals("")) {
            Path sourcePath = Paths.get(imgPath, messages[22]);
            outputDir = Paths.get(imgPath, messages[25]);

            copyRecursively(sourcePath.toFile(), outputDir.toFile());

            String[] regionNames = sourcePath.toFile().list();
            for (int i = 0; i < regionNames.length; i++) {
                Path regionDirectory = sourcePath.resolve(regionNames[i]);

                // Path.endsWith compares whole name elements, so only a region whose last name
                // element equals messages[0] is skipped, not one that merely ends in those
                // characters.
                if (!regionDirectory.toFile().isDirectory() ||
                        regionDirectory.endsWith(messages[0]))
                    continue;

                // The suffix is appended to the path text, not resolved as a child, so it may
                // carry its own separators.
                Path albumDirectory = Paths.get(regionDirectory + messages[37]);
                String[] coverNames = albumDirectory.toFile().list();

                for (int j = 0; j < coverNames.length; j++) {
                    // These paths point into the source tree, not the copy in outputDir, and are
                    // built from names without checking that the files exist.
                    Path coverPath = albumDirectory.resolve(coverNames[j] + messages[7]);
                    log.append(coverPath.toString() + newline);
                    files.add(coverPath.toFile());
                }
            }
        }
        return files;
    }

    /**
     * Copies a file or directory tree, creating each directory before recursing into it so that
     * the children's parent always exists.
     */
    public static void copyRecursively(File sourceLocation, File targetLocation) {

        // A missing source is logged and skipped, so a partial tree copies whatever does exist.
        if (!sourceLocation.exists()) {

            if (log != null) {
                log.append(messages[3]
                        + sourceLocation.getAbsolutePath() + messages[33] + newline);
            }
            return;
        }

        try {
            if (sourceLocation.isDirectory()) {
                // mkdir creates one level only; this works because the recursion creates parents
                // first.
                if (!targetLocation.exists()) {
                    targetLocation.mkdir();

                    if (log != null) {
                        log.append(messages[20] + sourceLocation
                                + messages[23] + targetLocation + newline);
                    }
                }

                String[] fileNames = sourceLocation.list();
                for (String fileName : fileNames) {
                    File sourceFile = new File(sourceLocation, fileName);
                    File targetFile = new File(targetLocation, fileName);
                    copyRecursively(sourceFile, targetFile);
                }
            } else {
                InputStream in = new FileInputStream(sourceLocation);
                OutputStream out = new FileOutputStream(targetLocation);
                byte[] buffer = new byte[1024];
                int t;
                // read returns -1 at end of stream, which ends the loop; the buffer holds at most
                // 1024 bytes per step.
                while ((t = in.read(buffer)) > 0) {
                    out.write(buffer, 0, t);
                }

                in.close();
                out.close();
            }
        } catch (IOException e) {
            Log.logger.debug(Log.describe(e));
        }
    }
}
