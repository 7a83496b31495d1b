/*
 * Writes a rotation and a translation into an XML file at a fixed path. updateFromTransform splits
 * a Matrix4 into a quaternion and a translation point and hands them to writeTransform. That
 * method parses the file through XmlFiles, finds or creates the target elements, rewrites their
 * rotation and translation children, and serializes the DOM back through FileOutput within the
 * bounds held in a FileState. It then records the byte count and the file length and stores that
 * state. Tag names, attribute names, output properties and log messages all come from the static
 * strings table, which is built once when the class loads.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import geometry.Matrix4;
import geometry.Point3;
import geometry.Quaternion;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ModelFileUpdater {
    private Path filePath;

    /**
     * Holds 27 entries filled by two unpack calls; writeTransform refers to them only by index.
     */
    private static final String[] strings;

    static {
        String[] unpacked = new String[27];
        int count = unpack("", 3, 33, unpacked, 0);
        // Starts at the count returned by the first call, so the second batch follows the first
        // without overlap.
        unpack("", 24, 21, unpacked, count);
        strings = unpacked;
    }

    // Splits a packed literal into length-prefixed entries and decodes each one.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        // The first entry's length comes from the argument, and each later length is the char just
        // before that entry. For example, with firstLength 3 and a char of value 2 at index 3,
        // entries are taken from [0,3) and [4,6). The loop then stops because position 6 reaches
        // the end.
        int length = firstLength;
        int position = 0;
        while (true) {
            target[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                // Returns the next free slot, so a following call can continue filling the same
                // array.
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    // Each char is XORed with the key and a mask chosen by its position.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public ModelFileUpdater(Path path) {
        this.filePath = path;
    }

    /**
     * The result is writeTransform's, so false means nothing was stored.
     */
    public boolean updateFromTransform(Matrix4 transform) {
        Quaternion quaternion = new Quaternion();
        transform.get(quaternion);
        Point3 translation = new Point3();
        transform.get(translation);
        return writeTransform(quaternion, translation);
    }

    /**
     * Returns true only after the file is rewritten and its state stored. It returns false when
     * parsing yields null or when a TransformerException or IOException is caught and logged with
     * its stack trace.
     */
    public boolean writeTransform(Quaternion quaternion, Point3 translation) {
        boolean enabled = Archive.isEnabled();
        try {
            final File file = this.filePath.toFile();
            // This state object is used again later: its position and limit bound the output, and
            // byteCount and fileLength are filled in before it is stored.
            final FileState open = XmlFiles.open(file);
            final Document parse = XmlFiles.parse(XmlFiles.read(file, open));
            if (parse == null) {
                return false;
            }
            Element documentElement = parse.getDocumentElement();
            // Normalizing merges adjacent text nodes before the tag lookup.
            documentElement.normalize();
            List<Node> elements2 = XmlUtils.toList(documentElement.getElementsByTagName(strings[2]));
            // When no target element exists, one is created under a two-level path. If either
            // level is missing, an IOException is raised, which the catch below turns into a false
            // result.
            if (Checks.isEmpty((Collection<?>) elements2)) {
                elements2 = new ArrayList<Node>(1);
                final Element element = (Element) documentElement.getElementsByTagName(strings[16]).item(0);
                if (element == null) {
                    throw new IOException(strings[25]);
                }
                Element finalElement = (Element) element.getElementsByTagName(strings[20]).item(0);
                if (finalElement == null) {
                    throw new IOException(strings[17]);
                }
                String value = strings[4];
                elements2.add(XmlUtils.appendChild(finalElement, value, ""));
            }
            // The quaternion is copied once, so every target element receives the same x, y, z and
            // w values.
            final Quat4f tmpQuat4f = new Quat4f();
            tmpQuat4f.set(quaternion);
            final Iterator<Node> iterator = elements2.iterator();
            // Unless enabled, the first element is taken before hasNext is checked.
            for (boolean first = !enabled; first || iterator.hasNext(); first = false) {
                final Element element2 = (Element) iterator.next();
                element2.setAttribute(strings[1], strings[11]);
                // Reuses the first matching descendant or appends a new child. Clearing its text
                // content drops old children, so repeated writes replace the values instead of
                // adding more.
                final Node item2 = element2.getElementsByTagName(strings[26]).item(0);
                Element element3;
                if (item2 instanceof Element) {
                    element3 = (Element) item2;
                } else {
                    element3 = XmlUtils.appendChild(element2, strings[14], "");
                }
                element3.setTextContent("");
                element3.setAttribute(strings[8], strings[3]);
                String string = strings[7];
                // Components are written in the order x, y, z, w; only x carries the strings[7]
                // attribute value, and the others carry strings[5].
                XmlUtils.appendChild(element3, "", String.valueOf(tmpQuat4f.x)).setAttribute(strings[8], string);
                string = strings[5];
                XmlUtils.appendChild(element3, "", String.valueOf(tmpQuat4f.y)).setAttribute(strings[8], string);
                string = strings[5];
                XmlUtils.appendChild(element3, "", String.valueOf(tmpQuat4f.z)).setAttribute(strings[8], string);
                string = strings[5];
                XmlUtils.appendChild(element3, "", String.valueOf(tmpQuat4f.w)).setAttribute(strings[8], string);
                // The translation child follows the same find-or-create and clear steps as the
                // rotation, with three components.
                final Node item3 = element2.getElementsByTagName(strings[9]).item(0);
                Element element4;
                if (item3 instanceof Element) {
                    element4 = (Element) item3;
                } else {
                    element4 = XmlUtils.appendChild(element2, strings[12], "");
                }
                element4.setAttribute(strings[8], strings[3]);
                element4.setTextContent("");
                string = strings[5];
                XmlUtils.appendChild(element4, "", String.valueOf(translation.x)).setAttribute(strings[8], string);
                string = strings[5];
                XmlUtils.appendChild(element4, "", String.valueOf(translation.y)).setAttribute(strings[8], string);
                string = strings[5];
                XmlUtils.appendChild(element4, "", String.valueOf(translation.z)).setAttribute(strings[8], string);
            }
            documentElement.normalize();
            // Closing happens in reverse order when the try-with-resources block exits, counting
            // stream first, so both are closed before the file length is read.
            try (FileOutput fileOutput = new FileOutput(file, open.position, open.limit);
                    CountingOutputStream countingOutputStream = new CountingOutputStream(fileOutput)) {
                final Transformer transformer = TransformerFactory.newInstance().newTransformer();
                String string = strings[24];
                transformer.setOutputProperty(string, strings[0]);
                string = strings[13];
                transformer.setOutputProperty(string, strings[10]);
                string = strings[19];
                transformer.setOutputProperty(string, strings[23]);
                string = strings[18];
                transformer.setOutputProperty(string, strings[21]);
                transformer.setOutputProperty(strings[22], "");
                transformer.transform(new DOMSource(documentElement), new StreamResult(countingOutputStream));
                // The count is taken inside the block, before the streams close, and covers every
                // byte the transformer wrote.
                open.byteCount = countingOutputStream.getByteCount();
            }
            // The length is read after closing, so it reflects the rewritten file.
            open.fileLength = file.length();
            XmlFiles.store(file, open);
            return true;
        } catch (TransformerException obj) {
            Log.logger.error(strings[6]);
            Log.logger.error(Log.stackTraceOf(obj));
        } catch (IOException obj2) {
            Log.logger.error(strings[15]);
            Log.logger.error(Log.stackTraceOf(obj2));
        }
        return false;
    }
}
