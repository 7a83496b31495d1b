package unnamed;

/** A generic element of a named kind: the kind is the entity's tag. */
public class NamedElement extends GenericElement {

    public String kind;

    @Override
    protected void complete(Entity entity) {
        super.complete(entity);
        entity.setTag(kind);
    }
}
