package unnamed;

/**
 * How an object is filed in the project's repository: whether its name is made unique among the folder's
 * children, whether the new folder is selected, and whether it is opened (expanded) in the tree.
 */
public class AddOptions {

    private final boolean uniqueName;
    private final boolean select;
    private final boolean expand;

    public AddOptions(boolean uniqueName, boolean select, boolean expand) {
        this.uniqueName = uniqueName;
        this.select = select;
        this.expand = expand;
    }

    @Override
    public String toString() {
        return "AddOptions[uniqueName=" + uniqueName + ", select=" + select + ", expand=" + expand + "]";
    }
}
