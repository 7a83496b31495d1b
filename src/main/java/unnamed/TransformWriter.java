package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import geometry.Matrix4;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Places a Wavefront OBJ file by a transform: rewrites its vertices ({@code v x y z}) with the whole matrix and its
 * normals ({@code vn x y z}) with the rotation only; the other lines stay as they are.
 */
public class TransformWriter {

    private final Path path;

    public TransformWriter(Path path) {
        this.path = path;
    }

    /** Applies {@code m} to the file in place. */
    public void write(Matrix4 m) throws IOException {
        List<String> lines = Files.readAllLines(path, StandardCharsets.UTF_8);
        List<String> out = new ArrayList<>(lines.size());
        for (String line : lines) {
            out.add(transformLine(line, m));
        }
        Files.write(path, out, StandardCharsets.UTF_8);
    }

    private static String transformLine(String line, Matrix4 m) {
        String trimmed = line.trim();
        boolean vertex = trimmed.startsWith("v ");
        boolean normal = trimmed.startsWith("vn ");
        if (!vertex && !normal) {
            return line;
        }
        String[] parts = trimmed.split("\\s+");
        if (parts.length < 4) {
            return line;
        }
        double x = Double.parseDouble(parts[1]);
        double y = Double.parseDouble(parts[2]);
        double z = Double.parseDouble(parts[3]);
        StringBuilder sb = new StringBuilder(parts[0]);
        if (vertex) {
            Point3d p = new Point3d(x, y, z);
            m.transform(p);
            sb.append(' ').append(VectorFormatter.format(p));
        } else {
            Vector3d v = new Vector3d(x, y, z);
            m.transform(v);
            sb.append(' ').append(VectorFormatter.format(v));
        }
        // keep what follows the coordinates (a vertex colour or weight)
        for (int i = 4; i < parts.length; i++) {
            sb.append(' ').append(parts[i]);
        }
        return sb.toString();
    }
}
