package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SeparatorTest {

    @Test
    void buildsALineOfItsWidthFollowedByASpace() {
        assertEquals("---- ", new Separator(4).buildSeparator());
    }

    @Test
    void zeroWidthGivesNoDash() {
        assertEquals(" ", new Separator(0).buildSeparator());
    }
}
