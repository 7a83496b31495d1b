/*
 * Saves an image catalog to a file the user picks, and builds combined output transforms.
 * exportSelected opens a DocumentChange, runs export inside it and finishes the change with
 * export's result. export offers a save dialog seeded from the catalog's location and name, then
 * writes the catalog and passes the outcome to FileOps. buildResult stands apart and merges scale,
 * an optional loaded document transform, unit scaling and output location into one Matrix4.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Matrix4;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

public class ExportHelper {
    public static boolean exportSelected(@NonNull DocumentFormat platform, @NonNull ImageCatalog imageCatalog, @NonNull Messages messages) {
        DocumentChange documentChange = Flags.begin("", messages.toString(), null);
        boolean success = export(platform, imageCatalog, documentChange);
        // finish runs on a false result too, so the change is closed whether the user cancelled or
        // the write failed.
        documentChange.finish(success);
        return success;
    }

    public static boolean export(@NonNull DocumentFormat platform, @NonNull ImageCatalog imageCatalog, @NonNull DocumentChange documentChange) {
        ArrayList filters = new ArrayList<>();
        platform.collectFilters(false, filters, new ArrayList());
        ConnectionConfig connectionConfig = imageCatalog.getLocation();
        String fileName = NameBuilder.buildFileName(connectionConfig, imageCatalog.getName(), true);
        // Without a location the dialog gets a null start directory.
        File directory = connectionConfig != null ? FileOps.directoryOf(connectionConfig).toFile() : null;
        FileChoice selection = FileDialogs.choose(ChooserMode.SAVE_ONE, directory, fileName, filters);
        // A cancelled dialog returns false before anything is written or passed to finishExport.
        if (!selection.isApproved()) {
            return false;
        }
        Path path = selection.getFile().toPath();
        boolean successful = imageCatalog.write(platform, path, documentChange);
        FileOps.finishExport(path, successful, null, null);
        return successful;
    }

    public static Matrix4 buildResult(ItemType itemType, @Nullable Path path, UnitSystem unitSystem, double scale, OutputLocation outputLocation) {
        DocumentEntry document3;
        Matrix4 matrix4 = null;
        // Only the MSZ format with a path that Lists.isMissing does not flag loads a document; if
        // loading yields null the transform stays null, and null parts are handed to combine as
        // they are.
        if (itemType == DocumentFormat.MSZ && !Lists.isMissing(path) && (document3 = DocumentEntryFinder.load(path)) != null) {
            matrix4 = document3.getTransform();
        }
        return MatrixFactory.combine(scale, matrix4, unitSystem != null ? unitSystem.getScaleTransform() : null, outputLocation != null ? outputLocation.getTransform(false) : null);
    }
}
