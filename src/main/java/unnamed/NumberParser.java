package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.json.Json;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.json.stream.JsonGenerator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reading numbers typed by the user (with a point or the locale's decimal comma), and small file helpers of the
 * settings and documents: key=value configuration files, JSON files of joint chains, XML text elements.
 */
public class NumberParser {

    private NumberParser() {
    }

    /**
     * The number in a text: a plain Java number ("1.5", "-2e3") or one in the format of the current locale
     * ("1,5"). Throws NumberFormatException when the text holds no number.
     */
    public static Number parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            throw new NumberFormatException("empty number");
        }
        String s = text.trim();
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            ParsePosition pos = new ParsePosition(0);
            Number n = NumberFormat.getNumberInstance(Locale.getDefault()).parse(s, pos);
            if (n == null || pos.getIndex() != s.length()) {
                throw new NumberFormatException("not a number: " + text);
            }
            return n;
        }
    }

    /** The number in a text, or the default when the text holds none. */
    public static Number parse(String text, Number defaultValue) {
        try {
            return parse(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Number parseOrDefault(String text, Number defaultValue) {
        return parse(text, defaultValue);
    }

    /**
     * Reads a configuration file of key=value lines into the map (keys and values as text) and returns the file's
     * text; a missing file leaves the map as it is and gives an empty text.
     */
    public static String read(File file, Map<Object, Object> config) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Properties props = new Properties();
            props.load(new StringReader(text));
            for (String key : props.stringPropertyNames()) {
                config.put(key, props.getProperty(key));
            }
            return text;
        } catch (IOException e) {
            Log.logger.error("cannot read " + file + ": " + e.getMessage());
            return "";
        }
    }

    /** Writes a joint chain as a JSON file. */
    public static boolean writeFile(Path file, JointChain chain) throws IOException {
        JsonObjectBuilder builder = Json.createObjectBuilder();
        if (!chain.writeJson(builder)) {
            return false;
        }
        JsonWriterFactory factory = Json.createWriterFactory(
                Collections.singletonMap(JsonGenerator.PRETTY_PRINTING, true));
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8);
                JsonWriter writer = factory.createWriter(out)) {
            writer.writeObject(builder.build());
        }
        return true;
    }

    /** Appends {@code <name>value</name>} to an XML element. */
    public static Element appendElement(Document doc, Element parent, String name, String value) {
        Element element = doc.createElement(name);
        element.appendChild(doc.createTextNode(value == null ? "" : value));
        parent.appendChild(element);
        return element;
    }

    /** Appends the child element {@code name} holding the path (empty when null). */
    public static Element appendElement(Document doc, Element parent, String name, java.nio.file.Path value) {
        return appendElement(doc, parent, name, value == null ? null : value.toString());
    }
}
