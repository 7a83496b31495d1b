/*
 * Builds one red sphere of radius 1 for each canvas in 3D view mode, under a TransformGroup stored
 * as the BranchGroup's user data. On an edition start, handleEdition moves every sphere created so
 * far by the matrix in the event state. paint draws nothing.
 */
package unnamed;

import java.awt.Graphics2D;
import java.util.Map;

import geometry.Matrix4;
import geometry.RgbVector;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Sphere;

public class SphereToolNode extends ToolNode {

	public SphereToolNode(TranslateTool tool) {
		super(tool);
	}

	@Override
	protected BranchGroup createNode(AudioDevice d) {
		switch(d.getViewMode().mode) {
			case ViewMode.MODE_3D: // only the first person view shows the sphere
				BranchGroup root = new BranchGroup();
				// Lets addToScene and removeFromScene attach and detach the group while the scene
				// is live.
				root.setCapability(BranchGroup.ALLOW_DETACH);
				TransformGroup tg = new TransformGroup();
				// Write access lets handleEdition change the transform after the group is live.
				tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
				tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
				// Stored so handleEdition can reach the TransformGroup from the mapped
				// BranchGroup.
				root.setUserData(tg);
				root.addChild(tg);
				Material material = new Material();
				material.setDiffuseColor(new RgbVector(1f, 0f, 0f));
				Appearance appearance = new Appearance();
				appearance.setMaterial(material);
				tg.addChild(new Sphere(1f, appearance));
				return root;
			default:
				// With null, getNode stores no mapping and tries again on the next call, and
				// addToScene skips the node.
				return null;
		}
	}

	@Override
	protected void handleEdition(EditionEvent e) {

		switch(e.getType()) {
			case EDITION_START:
				e.getHost();
				/// new transform
				final Matrix4 matrix = e.getState().lookup(transformKey, Matrix4.class);
				// Only canvases already in groupsByCanvas are updated. A sphere created later
				// keeps the identity transform until the next edition start.
				for (Map.Entry<Canvas3D, BranchGroup> entry : groupsByCanvas.entrySet()) {
					((TransformGroup) entry.getValue().getUserData()).setTransform(new Transform3D(matrix));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean paint(Graphics2D g2d, ViewMode mode, AudioDevice device) {
		return false;
	}

	/**
	 * Built in the static block by XORing each char with 91 and one of seven values chosen by
	 * position mod 7.
	 */
	private final static String transformKey;
	
	static {
	
		String slotName = "";
		int i = 0;

		int length = slotName.length();

		char[] chars = slotName.toCharArray();

		do {
			chars[i] ^= 91 ^ (i % 7 == 0 ? 0x44 : i % 7 == 1 ? 0x9 : i % 7 == 2 ? 0x41 : i % 7 == 3 ? 0x3 : i % 7 == 4 ? 0x3b : i % 7 == 5 ? 0xc : 0x71);
		} while (++i < length);

		transformKey = new String(chars).intern();
		
	}
}
