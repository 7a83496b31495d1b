package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/** Reads settings files ("key=value" lines) and decimal numbers typed by the user. */
public class Parser {

    /** A decimal number; a comma counts as the decimal point; empty or unreadable text gives 0. */
    public static BigDecimal parseDecimal(Object text) {
        if (text == null) {
            return BigDecimal.ZERO;
        }
        String s = text.toString().trim().replace(',', '.');
        if (s.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            Log.logger.warn("Not a number: " + s);
            return BigDecimal.ZERO;
        }
    }

    /** Reads the settings file into the store (later files override earlier values) and returns its text. */
    public static String readText(File file, PropertyMap store) {
        String text;
        try {
            text = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.logger.error("Cannot read " + file + ": " + e.getMessage());
            return "";
        }
        Properties values = new Properties();
        try {
            values.load(new StringReader(text));
        } catch (IOException e) {
            Log.logger.error("Cannot parse " + file + ": " + e.getMessage());
        }
        for (String key : values.stringPropertyNames()) {
            store.put(key, values.getProperty(key));
        }
        return text;
    }
}
