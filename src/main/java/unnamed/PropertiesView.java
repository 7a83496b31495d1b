package unnamed;

/**
 * A panel that shows and edits what its owner gives it (the properties panels). The owner reaches it through
 * this type; the model-change hook of {@link PropertiesPanel} belongs here once its event type exists.
 */
public interface PropertiesView {
}
