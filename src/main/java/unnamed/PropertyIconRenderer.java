/*
 * Draws a tree cell as one shared panel holding a row of icon labels and a fixed-width text label.
 * The constructor builds one label per property key, and every render call reuses them. On each
 * render call all icons are hidden first; then each key's property on the node is asked for an
 * icon sized to the row height, and the label is shown only if an icon comes back. The text comes
 * from a separate property, so a null value leaves the previous cell's text in place.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;

public class PropertyIconRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;
	private static final Icon closedIcon;
	private static final Icon openIcon;
	/**
	 * A negative top inset of 2 pulls each icon up by two pixels.
	 */
	private Border labelBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);

	/**
	 * The same panel is returned for every cell, so whatever the last render call left is still in
	 * it.
	 */
	JPanel p;
	List<String> propertyKeys;
	String propertyKey;
	int columnWidth;
	/**
	 * This default is replaced by the constructor and again by every render call, so a value
	 * passed to setIconSize only lasts until the next cell is drawn.
	 */
	int iconSize = 16;
	public PropertyIconRenderer(List<String> propertyKeys, String propertyKey, int columnWidth, int iconSize )
	{
		this.propertyKeys = propertyKeys;
		this.propertyKey = propertyKey;
		this.columnWidth = columnWidth;
		this.iconSize = iconSize;
		p = new JPanel(new BorderLayout());
		p.setOpaque(true);
		JPanel iconPanel = new JPanel();
		iconPanel.setOpaque(false);
		
		// Labels are created in the order of propertyKeys, so label n matches key n; the list must
		// keep its length after construction, or the render loop will index past the labels.
		for(String prop : propertyKeys)
		{
			JLabel l = new JLabel(new ImageIcon());
			iconLabels.add(l);
			iconPanel.add(l);
		}
		p.add(iconPanel, lookupStrings[2]);
		spacer = new JLabel(" ");
		spacer.setPreferredSize(new Dimension(columnWidth, 0));
		p.add(spacer, lookupStrings[1]);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus)
	{
		// The selection argument receives the leaf flag.
		super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf,
				row, hasFocus);

		TreeNodeData t;
		// The value must be a MutableTreeTableNode whose user object is a TreeNodeData; anything
		// else fails with a ClassCastException.
		t = (TreeNodeData) ((MutableTreeTableNode) value).getUserObject();

		for(JLabel l : iconLabels)
		{
			l.setVisible(false);
		}
		// For example, a row height of 20 requests 15-pixel icons in the loop below.
		iconSize = tree.getRowHeight();
		int i = 0;
		for(String key : propertyKeys)
		{
			JLabel l = iconLabels.get(i);
			Object prop = null;
			boolean hasprop = true;

			try
			{
				prop = t.getProperty(key);
			} catch(Exception e)
			{
				hasprop = false;
			}

			if(prop != null && hasprop)
			{
				// Every non-null property must be an IconProvider.
				Icon icon = ((IconProvider) prop).getIcon(iconSize - 5);
				l.setVisible(icon != null);
				if(icon != null)
				{
					l.setBorder(labelBorder);
					l.setIcon(icon);
				}
			}
			i++;
		}
		setOpenIcon(openIcon);
		setClosedIcon(closedIcon);
		// The panel is built opaque, but from the first render call on it is transparent.
		p.setOpaque(false);

		Object label = null;
		try
		{
			label = t.getProperty(propertyKey);
		} catch(Exception e)
		{
			Log.logger.debug(Log.stackTrace(e));
		}
		if(label != null)
		{
			spacer.setText(label.toString());
		}
		return p;
	}

	public void setIconSize(int iconSize)
	{
		this.iconSize = iconSize;
	}

	JLabel spacer;
	List<JLabel> iconLabels = new ArrayList<>();
	private static final String[] lookupStrings;
	
	// decodes the lookup strings from two encoded parts, then loads the tree icons
	static 
	{ 
		// Slots 0 and 3 become the UIManager keys for the closed and open icons, while slots 1 and
		// 2 serve as the constructor's BorderLayout constraints.
		String[] result = new String[4];
		int resultInx = 0;
		String encodedStr = "";
		int encodedLen = encodedStr.length();
		int opCode = -1;
		char key = (char) 26;
		int i = 73;
		boolean secondPart = false;
		while(true)
		{
			String enc = encodedStr.substring(++opCode, opCode + key);
			char[] dec = enc.toCharArray();
			for(int j = 0; j < dec.length; j++)
			{
				int mask;
				switch(j % 7)
				{
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 73;
					break;
				case 5:
					mask = 63;
					break;
				default:
					mask = 69;
					break;
				}
				dec[j] = (char) (dec[j] ^ (i ^ mask));
			}
			result[resultInx++] = new String(dec).intern();
			// each following chunk is prefixed by its length
			if((opCode += key) < encodedLen)
			{
				key = encodedStr.charAt(opCode);
				continue;
			}
			if(secondPart)
			{
				break;
			}
			encodedStr = "";
			encodedLen = encodedStr.length();
			opCode = -1;
			key = (char) 4;
			i = 38;
			secondPart = true;
		}
		lookupStrings = result;
		closedIcon = (Icon) UIManager.get(lookupStrings[0]);
		openIcon = (Icon) UIManager.get(lookupStrings[3]);
	}

	}
