package unnamed;

/**
 * A message whose text is already complete (a title or text read from the settings), shown as it is without a
 * lookup in the message bundle.
 */
public class PathMessage extends Messages {

    public PathMessage(String text) {
        super(null, text);
    }
}
