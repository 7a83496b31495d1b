package unnamed;

/**
 * A quantity item of a document (a path or span that measures something): it knows the document it
 * belongs to and whether it can be drawn transparent.
 */
public class Amount extends Editor {

    private DocumentRef documentRef;
    private boolean transparency;

    public Amount() {
    }

    public Amount(DocumentRef documentRef, boolean transparency) {
        this.documentRef = documentRef;
        this.transparency = transparency;
    }

    public DocumentRef getDocumentRef() { return documentRef; }

    public void setDocumentRef(DocumentRef ref) { this.documentRef = ref; }

    public boolean supportsTransparency() { return transparency; }

    public void setTransparency(boolean transparency) { this.transparency = transparency; }
}
