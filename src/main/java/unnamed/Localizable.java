package unnamed;

/** A target that can be located in the view (brought into sight and marked). */
public interface Localizable {

    void localize();
}
