/*
 * A panel that paints an optional image stretched over its whole current area, logging a debug
 * message on each repaint. setImage only stores the reference and does not trigger a repaint
 * itself. While no image is set, only the default background is painted.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePreviewPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public void setImage(BufferedImage image) {
		this.image = image;
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// This runs on every repaint, so the debug log gets one entry per paint.
		Log.logger.debug(logTag);
		
		if (image != null) {
			int x = 0;
			int y =0 ;
			int width = getWidth();
			int height = getHeight();
			// The full source rectangle, from 0,0 to the image size, is mapped onto the panel's
			// 0,0 to width,height. The image is stretched without keeping its aspect ratio, so a
			// 100x50 image in a 200x200 panel is drawn twice as wide and four times as tall.
			g.drawImage(image,x,y,width,height,0,0,image.getWidth(),image.getHeight(),null);
		}
	}

	private static final String logTag;
	private BufferedImage image = null;

	// Decodes the packed log text
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 119;
				break;
			case 1:
				mask = 96;
				break;
			case 2:
				mask = 77;
				break;
			case 3:
				mask = 12;
				break;
			case 4:
				mask = 87;
				break;
			case 5:
				mask = 106;
				break;
			default:
				mask = 17;
				break;
			}
			// Each character is XORed with 105 combined with a mask chosen by its index modulo 7.
			chars[index] = (char) (chars[index] ^ (105 ^ mask));
			index++;
		} while (index < chars.length);
		logTag = new String(chars).intern();
	}

}
