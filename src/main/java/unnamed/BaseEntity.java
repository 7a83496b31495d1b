package unnamed;

/** An entity that can be filed in a model node (see {@link JointObject#d(BaseEntity)}). */
public interface BaseEntity extends EntityBase {
}
