package unnamed;

/** The exporter a publishing project's context gives: its name and the type of export it makes. */
public interface Exporter {

    String getName();

    Object getType();
}
