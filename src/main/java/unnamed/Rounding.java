package unnamed;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/** Numbers as text with a limited number of decimals. */
public final class Rounding {

    private Rounding() {
    }

    /** The number with at most {@code maxDecimals} and at least {@code minDecimals} decimals, without grouping. */
    public static String format(Number number, int maxDecimals, int minDecimals, Locale locale) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setGroupingUsed(false);
        format.setRoundingMode(RoundingMode.HALF_UP);
        format.setMaximumFractionDigits(Math.max(0, maxDecimals));
        format.setMinimumFractionDigits(Math.max(0, Math.min(minDecimals, maxDecimals)));
        return format.format(number.doubleValue());
    }
}
