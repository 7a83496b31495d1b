package unnamed;

/** Names of the custom signed features a project licence carries. */
public enum LicenseField {
    /** The project the licence is issued for. */
    PROJECTID,
    /** The licence code (tells whether the project's files are encrypted). */
    LICCODE,
    /** The owner (volume serial) the licence is bound to. */
    LICDNS,
    /** The hardware id the licence is bound to. */
    LICHWID,
    /** The key of the licence. */
    KEYSTRING
}
