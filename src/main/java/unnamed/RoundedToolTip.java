/*
 * Draws a tooltip as a filled, outlined rounded rectangle with bold white text instead of the
 * default look. The constructor turns off opacity. paintComponent draws the shape, then the owning
 * component's tooltip text in a font whose name is built once in the static block.
 * getPreferredSize enlarges the default size to leave room for the inset shape and the padding.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/** Custom tooltip drawn as a rounded rectangle. */
public class RoundedToolTip extends JToolTip {
	
	/**
	 * Font family for the tip text, set once when the class loads and read on every paint.
	 */
	private static final String fontName;
	// Each character is XORed with the key and a mask that cycles every seven positions
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch(index % 7) {
			case 0:
				mask = 115;
				break;
			case 1:
				mask = 105;
				break;
			case 2:
				mask = 117;
				break;
			case 3:
				mask = 107;
				break;
			case 4:
				mask = 122;
				break;
			case 5:
				mask = 119;
				break;
			default:
				mask = 9;
				break;
			}
			chars[index] = (char) (chars[index] ^ (24 ^ mask));
			index++;
		} while(index < chars.length);
		fontName = new String(chars).intern();
	}
	
	/**
	 * Non-opaque so Swing does not fill the rectangular bounds behind the rounded shape.
	 */
	public RoundedToolTip() {
		super.setOpaque(false);
	}

    // Paint an anti-aliased rounded rectangle inset from the edges, with the tip text drawn over it
    // The parent is made non-opaque so the area outside the rounded corners is not filled
    @Override
    public void paintComponent(Graphics g) {
    	int corner = 15;
    	int width = 4;
    	// Despite its name this is the shape's width: the component width less one pixel and the
    	// 4-pixel inset on both sides, so a 100x30 tip gets a 91x21 shape at (4,4).
    	double verticalPad = (getWidth() - 1 - (width << 1));
    	double horizontalPad = (getHeight() - 1 - (width << 1));
    	double x = width;
    	double y = width;
    	RoundRectangle2D.Float sh = new RoundRectangle2D.Float((float)x, (float)y, (float)verticalPad, (float)horizontalPad, (float)corner, (float)corner);
    	Container parent = this.getParent();
    	if(parent != null && parent instanceof JComponent) {
    		JComponent j = (JComponent)parent;
    		if(j.isOpaque()) {
    			j.setOpaque(false);
    		}
    	}
    	
		Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(new Color(102, 162, 214));
        g2d.fill(sh);
        g2d.setColor(new Color(0, 0, 0));
        g2d.setStroke(new BasicStroke(2));
        g2d.draw(sh);
        
        // Antialiasing goes back to default before the text is drawn, so only the shape is
        // smoothed.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        String s = (this.getComponent().getToolTipText());
        if(s != null) {
            FontMetrics fm = g2d.getFontMetrics();
            int ascent = fm.getAscent();
            int x2 = 10 + 3;
        	// Centres the baseline vertically: with height 30 and ascent 12 the text sits at y 21,
        	// 13 pixels from the left edge.
        	int y2 = (this.getHeight() + ascent) / 2;
            g2d.setColor(new Color(255, 255, 255));
            g2d.setFont(new Font(fontName, Font.BOLD, 12));
            g2d.drawString(s, x2, y2);
        }
    }
    
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Adds 50 pixels of width and 20 of height, so a 60x16 default becomes 110x36.
		return new Dimension((int)d.getWidth() + 50, (int)d.getHeight() + 10 + 10);
	}
}
