package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class ScanColorTest {

    @Test
    void keyIsTheSameUnderATurkishLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("intensity.primary", ScanColor.PRIMARY.getKey(true));
        } finally {
            Locale.setDefault(before);
        }
    }
}
