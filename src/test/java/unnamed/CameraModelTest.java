package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CameraModelTest {

    @Test
    void focalLengthFollowsTheFieldOfView() {
        // 90 degrees over 200 pixels: tan(45 deg) = 1, so the focal length is 100 pixels
        CameraModel camera = new CameraModel(null, 200, 100, Math.PI / 2);

        assertEquals(100.0, camera.getFocal(), 1e-9);
        assertEquals(0.01, camera.getInverseFocal(), 1e-12);
        assertEquals(2.0, camera.getTanFov(), 1e-9);
    }

    @Test
    void anglesBecomePixelsAtTheFocalLength() {
        CameraModel camera = new CameraModel(null, 200, 100, Math.PI / 2);

        assertEquals(50, camera.toPixels(0.5));
        assertEquals(-10, camera.toPixels(-0.1));
    }

    @Test
    void changingTheFieldOfViewChangesTheFocalLength() {
        CameraModel camera = new CameraModel(null, 200, 100, Math.PI / 2);
        camera.setFov(2 * Math.atan(0.5));

        assertEquals(200.0, camera.getFocal(), 1e-9);
        assertEquals(200, camera.getWidth());
        assertEquals(100, camera.getHeight());
    }
}
