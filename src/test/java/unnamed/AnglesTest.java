package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import geometry.Matrix4;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnglesTest {

    /** A later line that is not a full row of numbers leaves the default bottom row as it is. */
    @Test
    void readMatrixIgnoresLineThatFailsPartway(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("matrix.txt");
        Files.writeString(file, "1 0 0 5\n0 1 0 6\n0 0 1 7\n8 9 scan 2\n");
        Matrix4 m = Angles.readMatrix(file);
        double[] bottom = new double[4];
        m.getRow(3, bottom);
        assertArrayEquals(new double[] { 0, 0, 0, 1 }, bottom);
    }
}
