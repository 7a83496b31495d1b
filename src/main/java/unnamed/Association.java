/*
 * Holds a document session as its key and an owning element, plus a value that stays null until
 * setValue assigns it.
 */
package unnamed;

public class Association {
    private DocumentSession key;
    private Element owner;
    private Object value = null;
    public Association(DocumentSession key, Element owner) {
        this.key = key;
        this.owner = owner;
    }
    public DocumentSession getKey() {return this.key;}
    public Object getValue() {return this.value;}
    public void setValue(Object value) {this.value = value;}
    public Element getOwner() {return this.owner;}
}
