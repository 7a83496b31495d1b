package unnamed;

public class ByteWriter {
}
