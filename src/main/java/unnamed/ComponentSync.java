package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import javax.swing.AbstractButton;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

/**
 * Keeps the view menu in step with a view panel: when the panel is shown or resized the view state is synced and
 * the tint/colour items reflect the pending sync; when it is hidden the views are cleared. Also compares two
 * linked shapes.
 */
public class ComponentSync extends ComponentAdapter {

    private final Object owner;
    private final Runnable clearAllViews;
    private final Runnable syncState;
    private final AbstractButton tintItem;
    private final AbstractButton colorItem;
    private final ViewSync sync;

    public ComponentSync(Object owner, Runnable clearAllViews, Runnable syncState, AbstractButton tintItem,
                         AbstractButton colorItem, ViewSync sync) {
        this.owner = owner;
        this.clearAllViews = clearAllViews;
        this.syncState = syncState;
        this.tintItem = tintItem;
        this.colorItem = colorItem;
        this.sync = sync;
    }

    public Object getOwner() {
        return owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        update();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        update();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        clearAllViews.run();
    }

    private void update() {
        boolean tint = sync != null && sync.pending;
        if (tintItem.isSelected() != tint) {
            tintItem.setSelected(tint);
            colorItem.setSelected(!tint);
        }
        syncState.run();
    }

    /**
     * Differences between a shape and its linked partner: size differences and, for frames given as matrices,
     * the distance between their origins.
     */
    public static PropertyMap compare(Object baseFrame, Object partnerBase, Object frame, Object partnerFrame,
                                      double width, double height, double partnerWidth, double partnerHeight,
                                      Object coordinateSystem) {
        PropertyMap result = new PropertyMap();
        result.put("widthDifference", Math.abs(width - partnerWidth));
        result.put("heightDifference", Math.abs(height - partnerHeight));
        if (baseFrame instanceof Matrix4d && partnerBase instanceof Matrix4d) {
            result.put("baseDistance", originDistance((Matrix4d) baseFrame, (Matrix4d) partnerBase));
        }
        if (frame instanceof Matrix4d && partnerFrame instanceof Matrix4d) {
            result.put("frameDistance", originDistance((Matrix4d) frame, (Matrix4d) partnerFrame));
        }
        return result;
    }

    private static double originDistance(Matrix4d a, Matrix4d b) {
        Vector3d ta = new Vector3d();
        Vector3d tb = new Vector3d();
        a.get(ta);
        b.get(tb);
        ta.sub(tb);
        return ta.length();
    }
}
