package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import geometry.Point32;

class ResultHolderTest {

    @Test
    void aLayerCornerIsWrittenInDisplayAxesAndReadsBackWhereItWas() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            String text = ResultHolder.formatPoint(new Point32(1.5, -2.25, 3));

            assertEquals("1.500 3.000 2.250", text);
            String[] values = text.split(" ");
            Point32 read = Matrices.toInternal(new Point32(Float.parseFloat(values[0]), Float.parseFloat(values[1]),
                    Float.parseFloat(values[2])));
            assertEquals(1.5, read.x, 1e-9);
            assertEquals(-2.25, read.y, 1e-9);
            assertEquals(3, read.z, 1e-9);
        } finally {
            Locale.setDefault(before);
        }
    }
}
