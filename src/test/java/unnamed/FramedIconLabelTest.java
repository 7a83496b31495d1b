package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class FramedIconLabelTest {

    private static BufferedImage paint(FramedIconLabel label) {
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        label.paint(g);
        g.dispose();
        return image;
    }

    @Test
    void pressedFrameHasABlackEdgeAroundTheFill() {
        FramedIconLabel label = new FramedIconLabel(null, null);
        label.setOutlined(true);
        label.setPressed(true);
        label.setFillColor(Color.RED);

        BufferedImage image = paint(label);

        assertEquals(Color.BLACK.getRGB(), image.getRGB(1, 1));
        assertEquals(Color.RED.getRGB(), image.getRGB(5, 5));
    }

    @Test
    void raisedFrameHasALightEdge() {
        FramedIconLabel label = new FramedIconLabel(null, null);
        label.setOutlined(true);
        label.setFillColor(Color.BLUE);

        BufferedImage image = paint(label);

        assertEquals(Color.LIGHT_GRAY.getRGB(), image.getRGB(1, 0));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(5, 5));
    }

    @Test
    void bevelledFrameHasAWhiteCentre() {
        FramedIconLabel label = new FramedIconLabel(null, null);
        label.setOutlined(true);
        label.setBevelled(true);

        BufferedImage image = paint(label);

        assertEquals(Color.WHITE.getRGB(), image.getRGB(7, 7));
    }
}
