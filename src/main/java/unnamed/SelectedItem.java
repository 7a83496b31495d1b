package unnamed;

/** An object of a model that the user picked as a parameter of a {@link ConstructionTool}. */
public interface SelectedItem {
}
