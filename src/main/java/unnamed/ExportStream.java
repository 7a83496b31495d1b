package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/** An XML file written element by element; the root element is closed with the stream. */
public class ExportStream implements Closeable {

    private final OutputStream out;
    private final XMLStreamWriter writer;

    public ExportStream(File file) throws IOException {
        this.out = Files.newOutputStream(file.toPath());
        try {
            this.writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
            writer.writeStartDocument("UTF-8", "1.0");
            writer.writeStartElement("export");
        }
        catch (XMLStreamException ex) {
            out.close();
            throw new IOException(ex);
        }
    }

    public void startElement(String name) throws IOException {
        try {
            writer.writeStartElement(name);
        }
        catch (XMLStreamException ex) {
            throw new IOException(ex);
        }
    }

    public void attribute(String name, String value) throws IOException {
        try {
            writer.writeAttribute(name, value == null ? "" : value);
        }
        catch (XMLStreamException ex) {
            throw new IOException(ex);
        }
    }

    public void text(String text) throws IOException {
        try {
            writer.writeCharacters(text == null ? "" : text);
        }
        catch (XMLStreamException ex) {
            throw new IOException(ex);
        }
    }

    public void endElement() throws IOException {
        try {
            writer.writeEndElement();
        }
        catch (XMLStreamException ex) {
            throw new IOException(ex);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            writer.writeEndDocument();
            writer.close();
        }
        catch (XMLStreamException ex) {
            throw new IOException(ex);
        }
        finally {
            out.close();
        }
    }
}
