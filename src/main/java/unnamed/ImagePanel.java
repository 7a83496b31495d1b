package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Canvas with a drawing object.
 */
public class ImagePanel extends JPanel {
    /** Default ID. */
    private static final long serialVersionUID = 1L;
    /** Image to display. */
    private BufferedImage image = null;
    /** Overlays drawn over the image, in image coordinates. */
    private final List<ImageOverlay> overlays = new ArrayList<>();

    /** A canvas named {@code name} on {@code background}; {@code title} (if any) is its tool tip. */
    public ImagePanel(Object owner, String title, String name, Color background) {
        setName(name);
        setBackground(background);
        if (title != null && !title.isEmpty()) setToolTipText(title);
    }

    public void setBackgroundImage(BufferedImage image) {
        setImage(image);
        repaint();
    }

    /** Puts {@code overlay} at {@code index} of the overlays (at the end when beyond). */
    public void addOverlay(int index, ImageOverlay overlay, boolean repaint) {
        overlays.add(Math.max(0, Math.min(index, overlays.size())), overlay);
        if (repaint) repaint();
    }

    public void clearOverlays() {
        overlays.clear();
        repaint();
    }

    /** Draws the overlays scaled as the image is. */
    private void paintOverlays(Graphics g) {
        if (image == null || overlays.isEmpty()) return;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
        for (ImageOverlay o : overlays) o.paint(g2);
        g2.dispose();
    }

    /**
     * Set image.
     *
     * @param image  image.
     */
    public void setImage(BufferedImage image) {
        this.image = image;
        int code = stateCode();
        if (ObservableNode.getPool() == null){
            setState(1 + code);
        }
    }

    /**
     * Draw image using given Graphics.
     *
     * @param  g Graphics.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        int state = getState(); 
        Log.logger.debug(label);
        if (image != null) {
            g.drawImage(image, 0, 0, getWidth(), getHeight(), 0, 0, image
                    .getWidth(), image.getHeight(), null);
        }
        paintOverlays(g);
        if (state == 0) {
            ObservableNode.setPool(new ObservableNode[3]);
        }
    }
    
    private static final String label;

    static {
        if (Integer.valueOf(stateCode()) != 0) {
            setState(55);
        }
        // Decodes the debug label
        char[] charArray = "".toCharArray();
        int index = 0;
        do {
            int initialKey;
            switch (index % 7) {
            case 0:
                initialKey = 0x4c;
                break;
            case 1:
                initialKey = 0x44;
                break;
            case 2:
                initialKey = 0x5c;
                break;
            case 3:
                initialKey = 0x47;
                break;
            case 4:
                initialKey = 0x5a;
                break;
            case 5:
                initialKey = 0x5d;
                break;
            default:
                initialKey = 0x24;
                break;
            }
            charArray[index] = (char) (charArray[index] ^ (0x43 ^ initialKey));
            index++;
        } while (index < charArray.length);

        label = new String(charArray).intern();
    }
    

    /**
     * @return the state
     */
    public static int getState() {
        return state;
    }


    /**
     * @return 0x49 while the state is 0, otherwise 0
     */
    public static int stateCode() {
        return (getState() == 0) ? 0x49 : 0x0;
    }


    /**
     * @param state0 the state to set
     */
    public static void setState(int state0) {
        ImagePanel.state = state0;
    }


    private static int state;
    
    
    
    
}
