package unnamed;

/**
 * The fixed parts of a model, each with its number in the model file and its label: the folders of imported files,
 * of subscriptions and of tag elements, and the validation process.
 */
public enum ModelKey {
    ImportedFiles(1, "Imported files"),
    Subscriptions(2, "Subscriptions"),
    TagElements(3, "Tag elements"),
    ValidationProcess(4, "Validation"),
    NULL(0, ""),
    trashBasket(5, "Trash basket"),
    ViewportObjects(6, "Viewport objects"),
    AutoloadFiles(7, "Autoload files"),
    DacElements(8, "DAC elements"),
    ConnectedImports(9, "Connected imports"),
    PlanningImports(10, "Planning imports");

    private final int id;
    private final String label;

    ModelKey(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /** The group a record of this part is filed under in the model: its label. */
    public String getGroup() {
        return label;
    }

    /** The code of a record of this part in the model: its number. */
    public int getCode() {
        return id;
    }
}
