package unnamed;

/** The node that shows a record in an editor; {@link RecordFactory} keeps one per editor. */
public interface RecordNode {
}
