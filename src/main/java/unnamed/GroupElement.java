package unnamed;

/**
 * An element that stands for a group of elements of the model (its children): it is edited, measured and named
 * through them.
 */
public class GroupElement extends ElementInfo {

    public static final int TYPE_CODE = 3600;

    public GroupElement() {
    }

    public GroupElement(AppWindow window, ModelData model) {
        super(window, model);
    }

    /** A group may be edited when it is not locked and none of its members is. */
    @Override
    public boolean canEdit(ColorSettings settings, ItemQuery view) {
        if (isLocked()) {
            return false;
        }
        for (ElementInfo child : getChildren()) {
            if (!child.canEdit(settings, view)) {
                return false;
            }
        }
        return true;
    }

    /** The distance to the nearest member. */
    @Override
    public double distanceTo(double x, double y, double z) {
        double nearest = Double.POSITIVE_INFINITY;
        for (ElementInfo child : getChildren()) {
            nearest = Math.min(nearest, Math.abs(child.distanceTo(x, y, z)));
        }
        return nearest;
    }

    @Override
    public String getDisplayName() {
        String name = getName();
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return getChildCount() > 0 ? getChildren().get(0).getDisplayName() : getCode();
    }

    /** The orientation shared by all members, else empty. */
    @Override
    public String getOrientationLabel() {
        String shared = null;
        for (ElementInfo child : getChildren()) {
            String label = child.getOrientationLabel();
            if (shared == null) {
                shared = label;
            } else if (!shared.equals(label)) {
                return "";
            }
        }
        return shared == null ? "" : shared;
    }

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }
}
