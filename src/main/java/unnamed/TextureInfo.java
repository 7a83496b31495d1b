package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** An image laid on an element: its file and the physical width (model units) its pixels span. */
public class TextureInfo {
    public String path;
    public double pixelSize;
    private BufferedImage image;

    public TextureInfo(String path, double pixelSize) {
        this.path = path;
        this.pixelSize = pixelSize;
    }

    /** The image read from the file (once); null when it cannot be read. */
    public BufferedImage getImage() {
        if (image == null && path != null) {
            try {
                image = ImageIO.read(new File(path));
            } catch (IOException e) {
                Log.logger.error("cannot read image " + path + ": " + e.getMessage());
            }
        }
        return image;
    }
}
