package unnamed;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

import geometry.Matrix4;

/** A node of the 3D scene: a branch holding its content under a transform that can be changed. */
public class SceneNode extends BranchGroup {

    /** The kind of file a scene node is saved to. */
    public static final Resource FILE_TYPE = new Resource("scn");

    private final TransformGroup transformGroup = new TransformGroup();

    public SceneNode() {
        setCapability(BranchGroup.ALLOW_DETACH);
        setCapability(Group.ALLOW_CHILDREN_EXTEND);
        transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        transformGroup.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        addChild(transformGroup);
    }

    /** Adds content under the node's transform. */
    public void addContent(Node node) {
        transformGroup.addChild(node);
    }

    /** The node's transform (a copy). */
    public Matrix4 getTransform() {
        Transform3D t = new Transform3D();
        transformGroup.getTransform(t);
        Matrix4 m = new Matrix4();
        t.get(m);
        return m;
    }

    public void setTransform(Matrix4 matrix) {
        transformGroup.setTransform(new Transform3D(matrix));
    }
}
