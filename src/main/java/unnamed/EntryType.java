package unnamed;

public enum EntryType {
    SUBLIST_COLUMN, USER_DEFINED;
}
