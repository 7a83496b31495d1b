package unnamed;

/**
 * The state of a document that is under validation (see {@link Modification#getValidationStatus()}): a
 * modification with one is filed under the validation process, one without under the subscriptions.
 */
public interface ValidationStatus {

    /** The name of the state, as stored. */
    String name();
}
