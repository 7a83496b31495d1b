/*
 * Walks a directory tree in parallel and re-saves each matching image as PNG. The start path and
 * both match tests come from the pathParts table, which the static initializer decodes. A file
 * matches when its base name ends with one decoded suffix and its extension equals another decoded
 * value, ignoring case. Before the walk it releases the OpenClContext singleton.
 */
package unnamed;

import app.opencl.OpenClContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;

public class PngBatchConverter {
    private static final String[] pathParts;

    public static void main(String[] aArgs) throws IOException {
        // The start path joins the decoded parts in this fixed index order, which differs from
        // their order in the table.
        Path startDir = Paths.get(PngBatchConverter.pathParts[8], new String[] { PngBatchConverter.pathParts[7], PngBatchConverter.pathParts[0], PngBatchConverter.pathParts[4],
                PngBatchConverter.pathParts[1], PngBatchConverter.pathParts[3], PngBatchConverter.pathParts[2] });
        OpenClContext.getInstance().release();
        // try-with-resources closes the walk stream, which holds open directory handles.
        try (final Stream<Path> files = Files.walk(startDir);) {
            // Parallel, so ImageSaver load and save calls run concurrently for different files.
            files.parallel().forEach(path -> {
                final String pureName = FilenameUtils.getBaseName(path.toString());
                final String ending = FilenameUtils.getExtension(path.toString());
                // The suffix test is case-sensitive, but the extension test ignores case.
                if (pureName.endsWith(PngBatchConverter.pathParts[6]) && PngBatchConverter.pathParts[5].equalsIgnoreCase(ending)) {
                    // The PNG output goes to the same file that was read.
                    ImageSaver.save(ImageSaver.load(path), path.toFile(), ImageFormat.PNG);
                }
            });
        }
    }

    static {
        // Decodes the string table from two encoded pools of length-prefixed segments.
        final String[] strings = new String[9];
        // Each segment after the first takes its length from the char just before it. position++
        // steps past that length char.
        int count = 0;
        String pool = "";
        int poolLength = "".length();
        int segmentLength = 16;
        int position = -1;
        int key = 100;
        boolean lastPool = false;
        while (true) {
            position++;
            final char[] chars = pool.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                // Each char is XORed with key ^ mask, where mask repeats with index % 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // After a segment, position points at the next segment's length char, if the pool has
            // one.
            if ((position += segmentLength) < poolLength) {
                segmentLength = pool.charAt(position);
                continue;
            }
            if (lastPool) {
                break;
            }
            // Switches once to the second pool with its own key and first segment length, then
            // lastPool stops the loop after it.
            pool = "";
            poolLength = "".length();
            segmentLength = 5;
            position = -1;
            key = 11;
            lastPool = true;
        }
        pathParts = strings;
    }
}
