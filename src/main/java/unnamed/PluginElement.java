package unnamed;

/** An element of a model that the plugins are given (see {@link PluginRegistry#collect}). */
public interface PluginElement {
}
