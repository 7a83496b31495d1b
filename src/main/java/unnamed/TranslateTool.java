/*
 * Translate-mode tool that owns one SphereToolNode, added in its constructor; it supplies no Swing
 * component.
 */
package unnamed;

import java.awt.Component;

public class TranslateTool extends EditTool {

	public TranslateTool(ToolHost host) {
		super(EditMode.TRANSLATE, host);
		addNode(new SphereToolNode(this));
	}

	@Override
	protected Component createComponent() {
		return null;
	}
}
