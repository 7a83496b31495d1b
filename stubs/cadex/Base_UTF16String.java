/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

public class Base_UTF16String {
    private final String value;

    public Base_UTF16String() {
        this("");
    }

    public Base_UTF16String(String value) {
        this.value = value == null ? "" : value;
    }

    public boolean IsEmpty() {
        return value.isEmpty();
    }

    @Override
    public String toString() {
        return value;
    }
}
