package unnamed;

import java.util.Locale;

/** An element placed as it is; its scale factors are kept as the entity's size data ("x y z w"). */
public class GenericElement extends ElementFactory {

    public double scaleX;
    public double scaleY;
    public double scaleZ;
    public double scaleW;

    @Override
    protected void complete(Entity entity) {
        entity.setSpecificData(String.format(Locale.US, "%s %s %s %s", scaleX, scaleY, scaleZ, scaleW));
    }
}
