package unnamed;

/** Told when a hot spot is placed on a page image. */
@FunctionalInterface
public interface ImageCallback {

    void accept(Hotspot spot);
}
