package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DateFormatterTest {

    @Test
    void aDayPastTheMonthsEndIsNoDate() {
        assertNull(DateFormatter.parse("2021-02-30", "yyyy-MM-dd"));
    }
}
