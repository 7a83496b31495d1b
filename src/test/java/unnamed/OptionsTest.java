package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class OptionsTest {

    /** The shape fits hand their sample point lists to the bounds. */
    @Test
    void boundsGrowBySamplePoints() {
        Options bounds = new Options();
        bounds.addAll(List.of(new PointSample(1, -2, 3), SamplePoint.of(4, 5, -6, 1)));
        assertEquals(3, bounds.getSizeX(), 1e-9);
        assertEquals(7, bounds.getSizeY(), 1e-9);
        assertEquals(9, bounds.getSizeZ(), 1e-9);
    }
}
