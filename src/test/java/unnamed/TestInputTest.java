package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestInputTest {

    @Test
    void readsTheImageOfItsPath(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("input.png");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file.toFile());

        TestInput input = new TestInput(file);

        assertEquals(file, input.getPath());
        assertEquals(4, input.getData().getImage().getWidth());
        assertEquals(3, input.getData().getImage().getHeight());
    }
}
