package unnamed;

/**
 * An element of a model's meta data (e.g. a statement that adds an import or marks an assembly) that plugins act
 * on; {@link PluginRegistry} hands them to their plugins.
 */
public interface MetaElement extends PluginElement {
}
