package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Matrix4;
import geometry.Vector3;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class ExportHelperTest {

    private static Path registerDocument(String name, double tx) {
        Path file = Paths.get(System.getProperty("java.io.tmpdir"), name).toAbsolutePath();
        DocumentEntry entry = new DocumentEntry(file);
        Matrix4 placement = new Matrix4();
        placement.setIdentity();
        placement.setTranslation(new Vector3(tx, 0, 0));
        entry.setTransform(placement);
        EntryManager.getInstance().registerEntry(entry);
        return file;
    }

    @Test
    void exportTransformScalesTheDocumentPlacementOfAnMszDocument() {
        Path file = registerDocument("export-helper-test.msz", 5.0);
        Matrix4 m = ExportHelper.buildResult(DocumentFormat.MSZ, file, null, 2.0, null);
        assertEquals(10.0, m.m03, 1e-9);
        assertEquals(2.0, m.m00, 1e-9);
    }

    @Test
    void otherFormatsIgnoreTheDocumentPlacement() {
        Path file = registerDocument("export-helper-test.vsz", 5.0);
        Matrix4 m = ExportHelper.buildResult(DocumentFormat.VSZ, file, null, 3.0, null);
        assertEquals(0.0, m.m03, 1e-9);
        assertEquals(3.0, m.m11, 1e-9);
    }
}
