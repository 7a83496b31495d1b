package unnamed;

/** An object of the model that a list editor can pick (an entity or a joint object), known by its name. */
public interface ModelObject {

    String getName();
}
