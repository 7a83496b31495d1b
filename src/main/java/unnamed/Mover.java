package unnamed;

import geometry.Matrix4;

/**
 * Moves the selected node of a position panel back onto its parent's frame (local transform reset to the
 * identity, children follow) and refreshes the panel that asked.
 */
public class Mover {

    /** Places {@code entity} at its parent's origin and repaints {@code panel}. */
    public void moveEntity(Entity entity, BasePanel panel) {
        if (entity == null || !entity.isEditable()) return;
        Matrix4 pose = new Matrix4();
        pose.setIdentity();
        entity.setPose(pose);
        if (panel != null) panel.repaint();
    }

    /** Places {@code joint} at its parent's origin (its children follow), tells the views, and repaints {@code panel}. */
    public void moveJoint(JointObject joint, BasePanel panel) {
        if (joint == null) return;
        Matrix4 m = new Matrix4();
        m.setIdentity();
        joint.apply(m, null, true, true, true);
        if (panel != null) panel.repaint();
    }
}
