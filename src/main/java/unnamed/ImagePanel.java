package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Canvas with a drawing object.
 */
public class ImagePanel extends JPanel {
    /** Default ID. */
    private static final long serialVersionUID = 1L;
    /** Image to display. */
    private BufferedImage image = null;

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
