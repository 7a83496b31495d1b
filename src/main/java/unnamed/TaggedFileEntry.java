package unnamed;

import java.io.IOException;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A file found by the {@link FileProcessor}, with the tagged values written in it: XML elements
 * ({@code <ns:tag>value</ns:tag>}), attributes ({@code tag="value"}) and {@code tag=value} or {@code tag: value}
 * lines. Tags are stored without their namespace prefix; the first value of a tag wins.
 */
class TaggedFileEntry {
    private static final Pattern ELEMENT = Pattern.compile("<(?:[\\w.-]+:)?([\\w.-]+)[^>]*>([^<]*)</");
    private static final Pattern ATTRIBUTE = Pattern.compile("(?:[\\w.-]+:)?([\\w.-]+)=\"([^\"]*)\"");
    private static final Pattern LINE = Pattern.compile("^\\s*([\\w.-]+)\\s*[=:]\\s*(.*?)\\s*$");

    private final File file;
    private final PropertyMap properties = new PropertyMap();

    TaggedFileEntry(File file) {
        this.file = file;
    }

    File getFile() {
        return file;
    }

    PropertyMap getProperties() {
        return properties;
    }

    PropertyMap properties() {
        return properties;
    }

    /** Reads the tagged values of the file; a file that cannot be read as text gives none. */
    void read() throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
            parseLine(line);
        }
    }

    void parseLine(String line) {
        boolean found = false;
        Matcher m = ELEMENT.matcher(line);
        while (m.find()) {
            properties.putIfAbsent(m.group(1), m.group(2).trim());
            found = true;
        }
        m = ATTRIBUTE.matcher(line);
        while (m.find()) {
            properties.putIfAbsent(m.group(1), m.group(2).trim());
            found = true;
        }
        if (!found && !line.contains("<")) {
            m = LINE.matcher(line);
            if (m.matches()) {
                properties.putIfAbsent(m.group(1), m.group(2));
            }
        }
    }
}
