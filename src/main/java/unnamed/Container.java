package unnamed;

/** Something that holds named parts and can import others (an assembly). */
public interface Container {

    String getQualifiedName();

    /** Makes {@code qualifiedName} reachable as {@code alias}; {@code merged} when it comes from a merged model. */
    void addImport(String alias, String qualifiedName, boolean merged);
}
