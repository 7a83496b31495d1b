package unnamed;

import geometry.GeoPoint;
import geometry.Tuple3;

/**
 * A point a construction tool makes in a model. Its values are set first; {@link #commit()} then files it in the
 * model's repository under its group (once). A setter called with {@code notify} commits at once.
 */
public class PointEntity implements SelectedItem {

    private final Object context;
    private final ModelData model;
    private final GeoPoint location = new GeoPoint();
    private String name = "";
    private Folder group;
    private Object style;
    private boolean committed;

    /** @param context the selection the point is made in (may be null) */
    public PointEntity(Object context, ModelData model) {
        this.context = context;
        this.model = model;
    }

    public void setLocation(GeoPoint p, boolean notify) {
        location.set(p);
        changed(notify);
    }

    public void setPosition(Tuple3 p, boolean notify) {
        location.set(p.coordinate(0), p.coordinate(1), p.coordinate(2));
        changed(notify);
    }

    public void setName(String name, boolean notify) {
        this.name = name == null ? "" : name;
        changed(notify);
    }

    public void setGroupAndStyle(Folder group, Object style) {
        this.group = group;
        this.style = style;
    }

    private void changed(boolean notify) {
        if (notify) {
            commit();
        }
    }

    /** Files the point in its model's repository (nothing more once it is there, or when the model has none). */
    public void commit() {
        if (committed || model == null || model.getRepository() == null) {
            return;
        }
        model.getRepository().add(this, group, true);
        committed = true;
    }
}
