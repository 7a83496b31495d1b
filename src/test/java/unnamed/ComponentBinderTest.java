package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class ComponentBinderTest {

    /** A drop of a file list; {@code files} null: the list cannot be read. */
    static Transferable fileDrop(List<File> files) {
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                if (files == null) {
                    throw new IOException("drop source gone");
                }
                return files;
            }
        };
    }

    @Test
    void aDropGivesTheFirstFilesPathOrTheTrimmedText() {
        File first = new File("/data/scan1.e57");
        assertEquals(first.getPath(), ComponentBinder.droppedText(fileDrop(List.of(first, new File("/data/scan2.e57")))));
        assertEquals("/data/project", ComponentBinder.droppedText(new StringSelection("  /data/project \n")));
    }

    @Test
    void aDropWithNothingUsableGivesNull() {
        assertNull(ComponentBinder.droppedText(fileDrop(List.of())));
        assertNull(ComponentBinder.droppedText(fileDrop(null)));
    }
}
