package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import geometry.RgbVector;
import geometry.Vector3;

class ColorUtilsTest {

    @Test
    void splitsAPackedColourIntoItsChannels() {
        assertArrayEquals(new int[] { 255, 64, 32, 128 }, ColorUtils.channels(0x80FF4020));
    }

    @Test
    void packsChannelsIntoOneValue() {
        assertEquals(0xFF4020, ColorUtils.packRgb(255, 64, 32));
        assertEquals(0x80FF4020, ColorUtils.packArgb(128, 255, 64, 32));
    }

    @Test
    void writesColoursAsText() {
        assertEquals("1 2 3", ColorUtils.toRgbString(new Color(1, 2, 3)));
        assertEquals("4 1 2 3", ColorUtils.toArgbString(new Color(1, 2, 3, 4)));
        assertEquals("", ColorUtils.toRgbString(null));
    }

    @Test
    void lookupTableMapsEachChannelAndIsCappedAtFull() {
        int[] doubling = new int[256];
        for (int i = 0; i < 256; i++) {
            doubling[i] = 2 * i;
        }
        RgbVector c = ColorUtils.applyLookup(new RgbVector(1f, 0.2f, 0f), null, doubling);
        assertEquals(1f, c.x, 1e-6);
        assertEquals(2 * 51 / 255f, c.y, 1e-6);
        assertEquals(0f, c.z, 1e-6);
    }

    @Test
    void lookupIsScaledByTheIntensity() {
        int[] identity = new int[256];
        for (int i = 0; i < 256; i++) {
            identity[i] = i;
        }
        RgbVector[] out = ColorUtils.applyLookupAll(new RgbVector[] { new RgbVector(1f, 1f, 1f) },
                new RgbVector(0.5f, 0.25f, 0f), identity);
        assertEquals(0.5f, out[0].x, 1e-6);
        assertEquals(0.25f, out[0].y, 1e-6);
        assertEquals(0f, out[0].z, 1e-6);

        RgbVector[] target = { new RgbVector() };
        ColorUtils.applyLookupInto(new RgbVector[] { new RgbVector(1f, 1f, 1f) }, new RgbVector(0.5f, 0.25f, 0f),
                identity, target);
        assertEquals(0.5f, target[0].x, 1e-6);
        assertEquals(0.25f, target[0].y, 1e-6);
    }

    @Test
    void lookupIntoTargetWithoutIntensityWritesTheUnscaledColours() {
        int[] halving = new int[256];
        for (int i = 0; i < 256; i++) {
            halving[i] = i / 2;
        }
        RgbVector[] target = { new RgbVector() };
        ColorUtils.applyLookupInto(new RgbVector[] { new RgbVector(1f, 0.2f, 0f) }, null, halving, target);
        RgbVector expected = ColorUtils.applyLookup(new RgbVector(1f, 0.2f, 0f), null, halving);
        assertEquals(127 / 255f, target[0].x, 1e-6);
        assertEquals(expected.y, target[0].y, 1e-6);
        assertEquals(expected.z, target[0].z, 1e-6);
    }

    @Test
    void shadingDependsOnHowTheSurfaceFacesTheEye() {
        Color c = new Color(200, 100, 50);
        assertEquals(c, ColorUtils.shadeColor(c, null, null, null));
        Vector3 n = new Vector3(0, 0, 1);
        // facing the eye straight on: full colour
        assertEquals(c, ColorUtils.shadeColor(c, n, new Vector3(0, 0, -1), null));
        // seen edge-on: only the ambient part (0.2) is left
        assertEquals(new Color(40, 20, 10), ColorUtils.shadeColor(c, n, new Vector3(1, 0, 0), null));
        // lit from behind: black
        assertEquals(Color.BLACK, ColorUtils.shadeColor(c, n, new Vector3(0, 0, -1), new Vector3(0, 0, 1)));
    }

    @Test
    void convertsBetweenAlphaAndTransparency() {
        assertEquals(0f, ColorUtils.toTransparency(255), 1e-6);
        assertEquals(1f, ColorUtils.toTransparency(0), 1e-6);
        assertEquals(255, ColorUtils.transparencyToAlpha(0f));
        assertEquals(0, ColorUtils.transparencyToAlpha(1f));
        assertEquals(0, ColorUtils.transparencyToAlpha(2f));
    }

    @Test
    void hueColoursRunFromRedThroughTheSpectrum() {
        Color[] colors = ColorUtils.hueColors(3);
        assertEquals(Color.RED, colors[0]);
        assertEquals(Color.CYAN, colors[1]);
        assertEquals(Color.RED, colors[2]);
    }
}
