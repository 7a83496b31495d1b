package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class FileSelectionTest {

    @Test
    void firstFileOfAChoice() {
        File a = new File("a.txt");
        FileSelection selection = new FileSelection(Arrays.asList(a, new File("b.txt")), null);
        assertTrue(selection.hasFiles());
        assertEquals(a, selection.getFirstFile());
    }

    @Test
    void emptyChoiceHasNoFirstFile() {
        FileSelection selection = new FileSelection(Collections.emptyList(), null);
        assertFalse(selection.hasFiles());
        assertNull(selection.getFirstFile());
        assertNull(new FileSelection(Collections.singletonList(null), null).getFirstFile());
    }
}
