package unnamed;

/** An entry of an account's list (see {@link ListEditorPanel}): its number, label, account, value and interval. */
public interface ListEntry {

    String getId();

    String getLabel();

    /** The account the entry refers to (null when none). */
    StructureKeyframe getAccount();

    double getValue();

    /** Start of the entry's interval, in milliseconds. */
    long getStart();

    /** End of the entry's interval, in milliseconds. */
    long getEnd();
}
