package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ComponentTitledBorderTest {

    @Test
    void topInsetMakesRoomForTheTitleComponent() {
        JButton title = new JButton("Title");
        JPanel host = new JPanel();
        ComponentTitledBorder border = new ComponentTitledBorder(title, host, BorderFactory.createEmptyBorder(2, 3, 4, 5));

        Insets insets = border.getBorderInsets(host);

        assertEquals(title.getPreferredSize().height, insets.top);
        assertEquals(3, insets.left);
        assertEquals(4, insets.bottom);
    }

    @Test
    void clickOnTheTitleReachesTheTitleComponent() {
        AtomicInteger clicks = new AtomicInteger();
        JButton title = new JButton("Title");
        title.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                clicks.incrementAndGet();
            }
        });
        JPanel host = new JPanel();
        host.setSize(200, 100);
        ComponentTitledBorder border = new ComponentTitledBorder(title, host, BorderFactory.createEmptyBorder());
        host.setBorder(border);
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        border.paintBorder(host, image.getGraphics(), 0, 0, 200, 100);

        border.mouseClicked(new MouseEvent(host, MouseEvent.MOUSE_CLICKED, 0L, 0, 10, 5, 1, false, MouseEvent.BUTTON1));
        border.mouseClicked(new MouseEvent(host, MouseEvent.MOUSE_CLICKED, 0L, 0, 150, 90, 1, false, MouseEvent.BUTTON1));

        assertEquals(1, clicks.get());
    }
}
