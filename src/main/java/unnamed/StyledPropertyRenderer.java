/*
 * Draws a tree cell as one shared panel with a row of icons followed by a fixed-width text label.
 * Slot 0 of the icon row is an IconLabel that is shown only for folders with a joint; it carries
 * the joint's value and the folder's marked flag. The slots after it match propertyKeys in order,
 * and each takes its image by looking up the node's property value in that key's entry of iconMap.
 * The text comes from labelKey and turns bold for marked folders. Icons are hidden and the font is
 * reset on every call, because the same components serve every cell.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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

public class StyledPropertyRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;
	private static final Icon closedIcon;
	private static final Icon openIcon;
	private Border labelBorder = BorderFactory.createEmptyBorder(-2, 0, 0, 0);
	/**
	 * The icon panel moves up three pixels, and the text label and renderer move up two.
	 */
	private Border panelBorder = BorderFactory.createEmptyBorder(-3, 0, 0, 0);
	JPanel p;
	/**
	 * Each key maps to a nested PropertyMap that maps a property value to its ImageIcon.
	 */
	PropertyMap iconMap;
	List<String> propertyKeys;
	String labelKey;
	int width;
	ImageIcon defaultIcon = null;
	public StyledPropertyRenderer(PropertyMap iconMap, List<String> propertyKeys, 
			String labelKey, ImageIcon defaultIcon, int width)
	{
		this.iconMap = iconMap;
		this.propertyKeys = propertyKeys;
		this.labelKey = labelKey;
		this.width = width;
		this.defaultIcon = defaultIcon;
		p = new JPanel(new BorderLayout());
		p.setOpaque(true);
		JPanel iconPanel = new JPanel();
		iconPanel.setOpaque(false);
		
		// This label takes index 0, so the property labels start at index 1.
		IconLabel defaultLabel = new IconLabel(this, this.defaultIcon);
		iconLabels.add(defaultLabel);
		iconPanel.add(defaultLabel);
		for(String prop : propertyKeys)
		{
			JLabel l = new JLabel(new ImageIcon());
			iconLabels.add(l);
			iconPanel.add(l);	
		}
		// Slots 0 and 2 of lookupStrings are the BorderLayout constraints; slots 1 and 3 are the
		// UIManager keys for the icons.
		p.add(iconPanel, lookupStrings[0]);
		textLabel = new JLabel(" ");
		textLabel.setPreferredSize(new Dimension(width, 0));
		textLabel.setBorder(labelBorder);
		iconPanel.setBorder(panelBorder);
		this.setBorder(labelBorder);
		p.add(textLabel, lookupStrings[2]);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, leaf, expanded, leaf,
				row, hasFocus);

		TreeNodeData t;
		// The value must be a MutableTreeTableNode holding a TreeNodeData, or the cast throws.
		t = (TreeNodeData) ((MutableTreeTableNode) value).getUserObject();

		for(JLabel l : iconLabels)
		{
			l.setVisible(false);
		}
		
		IconLabel defaultLabel = (IconLabel) iconLabels.get(0);
		defaultLabel.setVisible(false);
		// Non-folders, and folders without a joint, leave slot 0 hidden.
		if(t.getObject() instanceof Folder)
		{
			Folder f = (Folder) t.getObject();
			JointObject jo = f.getJoint();
			if(jo != null)
			{
				defaultLabel.setValue(jo.getValue());
				defaultLabel.setMarked(f.isMarked());
				defaultLabel.setActive(true);
				defaultLabel.setVisible(true);
			}
		}

		// The key at position n uses label n+1; for example, the first key goes to index 1.
		int labelIndex = 1;
		for(String key : propertyKeys)
		{
			JLabel l = iconLabels.get(labelIndex);
			Object prop = null;
			boolean hasprop = true;

			try
			{
				prop = t.getProperty(key);
			} catch(Exception e)
			{
				// A lookup that throws counts as a missing property and is not logged.
				hasprop = false;
			}

			if(prop != null && hasprop)
			{
				ImageIcon icon = (ImageIcon) ((PropertyMap) iconMap.get(key)).get(prop);
				// A value with no icon in the map leaves its label hidden.
				if(icon != null)
				{
					l.setIcon(icon);
					l.setVisible(true);	
				}
			}
			labelIndex++;
		}
		setOpenIcon(openIcon);
		setClosedIcon(closedIcon);
		p.setOpaque(false);
		
		Font f;
		Object label = null;
		try
		{
			label = t.getProperty(labelKey);
		} catch(Exception e)
		{
			Log.logger.debug(Log.stackTrace(e));
		}
		if(label != null)
		{
			textLabel.setText(label.toString());
			f = textLabel.getFont();
			// The font is reset to plain on every call, because the shared label would otherwise
			// stay bold after a marked folder. Both styles are derived from the same captured font
			// f.
			textLabel.setFont(f.deriveFont(Font.PLAIN));
			if(t.getObject() instanceof Folder)
			{
				Folder folder = (Folder) t.getObject();
				if(folder.isMarked())
					textLabel.setFont(f.deriveFont(Font.BOLD));
			}
		}
		return p;
	}

	JLabel textLabel;
	List<JLabel> iconLabels = new ArrayList<>();
	private static final String[] lookupStrings;
	
	// decodes the lookup strings from two encoded parts, then loads the tree icons
	static 
	{ 
		String[] result = new String[4];
		int resultInx = 0;
		String encodedStr = "";
		int encodedLen = encodedStr.length();
		int opCode = -1;
		char key = (char) 4;
		int i = 124;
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
					mask = 24;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 99;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 36;
					break;
				default:
					mask = 33;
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
			i = 109;
			secondPart = true;
		}
		lookupStrings = result;
		closedIcon = (Icon) UIManager.get(lookupStrings[1]);
		openIcon = (Icon) UIManager.get(lookupStrings[3]);
	} 
	}
