package unnamed;

import java.util.UUID;

/** Something that carries a unique id. */
public interface Identified {
    UUID getUuid();
}
