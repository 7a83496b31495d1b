package unnamed;

import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * The options of a transform tool (translate, rotate), shown just below its tool bar button while the tool is on.
 */
class SettingsSubPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final transient DesktopHost context;

	SettingsSubPanel(DesktopHost context, String title)
	{
		this.context = context;
		setLayout(new MigLayout("insets 4", "[]", "[]"));
		setBorder(BorderFactory.createTitledBorder(title));
		JCheckBox keepOpposite = new JCheckBox(new Messages("keepOpposite").toString());
		keepOpposite.setSelected(ViewEditSession.getInstance().options.keepOpposite);
		keepOpposite.addActionListener(e -> {
			ViewEditSession.getInstance().options.keepOpposite = keepOpposite.isSelected();
			if (this.context != null)
				this.context.refresh(null);
		});
		add(keepOpposite);
	}

	/** Places the panel on the window's popup layer, just below the component. */
	void anchorTo(JComponent anchor)
	{
		JRootPane root = SwingUtilities.getRootPane(anchor);
		if (root == null)
			return;
		JLayeredPane layers = root.getLayeredPane();
		if (getParent() != layers)
			layers.add(this, JLayeredPane.POPUP_LAYER);
		Point p = SwingUtilities.convertPoint(anchor, 0, anchor.getHeight(), layers);
		setSize(getPreferredSize());
		setLocation(p);
	}
}
