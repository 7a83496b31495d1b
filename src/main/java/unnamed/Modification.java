package unnamed;

/**
 * A recorded change of a document that a file import is made for (a validation entry): its validation state, the
 * project it belongs to, the id of its payload, and the import requests made for it.
 */
public interface Modification {

    /** The state of the validation the change is part of; null when it is no validation. */
    ValidationStatus getValidationStatus();

    /** The project the change was made in; null when none is open. */
    ProjectManager.Project getProject();

    /** The id of the payload (stored file) the change refers to. */
    String getPayloadId();

    /** The key the import request of the change is made for. */
    Object getRequestKey();

    /** Records an import request made for the change. */
    void addRequest(ImportRequest request);
}
