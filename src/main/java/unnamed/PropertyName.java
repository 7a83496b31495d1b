package unnamed;

/** The name of a property of a {@link PropertySource}. */
public interface PropertyName {

    PropertyName NAME = Standard.NAME;
    PropertyName CREATOR = Standard.CREATOR;
    PropertyName DATE_CREATED = Standard.DATE_CREATED;
    PropertyName EXPORT = Standard.EXPORT;

    /** The properties every target may have: its name, who created it and when, and its export. */
    enum Standard implements PropertyName {
        NAME, CREATOR, DATE_CREATED, EXPORT
    }
}
