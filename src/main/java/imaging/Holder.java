package imaging;

import java.util.Objects;

/**
 * Something that holds image frames (a window showing them, a task working on them): an image is kept loaded
 * while a holder contains its frame. A holder also stands for its owner when it locks or listens to an item.
 */
public interface Holder<T> {

    boolean contains(Frame<? extends T> frame);

    /** A holder standing for {@code owner} that shows no frame: it marks who locks or listens to an item. */
    static <T> Holder<T> of(Object owner) {
        Objects.requireNonNull(owner);
        return new Holder<T>() {
            @Override
            public boolean contains(Frame<? extends T> frame) {
                return false;
            }

            @Override
            public String toString() {
                return "Holder of " + owner;
            }
        };
    }
}
