package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * The details file written beside converted images: the source image name, the output format and the names of
 * the converted copies in the same folder.
 */
public final class Sidecar {

    private Sidecar() {
    }

    public static void write(Path metaFile, ImageItem item, ImageFormat format) throws IOException {
        Properties details = new Properties();
        details.setProperty("source", item.getName());
        details.setProperty("format", format.name());
        Path folder = metaFile.toAbsolutePath().getParent();
        StringBuilder copies = new StringBuilder();
        try (Stream<Path> files = Files.list(folder)) {
            files.map(p -> p.getFileName().toString())
                    .filter(name -> name.toLowerCase().endsWith(format.extension()))
                    .sorted()
                    .forEach(name -> copies.append(copies.length() == 0 ? "" : ",").append(name));
        }
        details.setProperty("copies", copies.toString());
        try (Writer out = Files.newBufferedWriter(metaFile, StandardCharsets.UTF_8)) {
            details.store(out, null);
        }
    }
}
