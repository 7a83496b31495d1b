package unnamed;

/**
 * A folder conversion that cannot go on: no input given, the input does not exist or holds no images.
 */
public class ConvertException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private static ObservableNode[] nodes = new ObservableNode[0];

    public ConvertException(String message) {
        super(message);
    }

    /** The nodes the converter observes; set (not null) on a normal run. */
    public static ObservableNode[] getNodes() {
        return nodes;
    }

    public static void setNodes(ObservableNode[] value) {
        nodes = value;
    }
}
