package unnamed;

import java.util.List;

/**
 * Whether a measured rectangle (width x height) has a nominal size (lengthA x lengthB) within a tolerance, taken
 * either way round.
 */
public final class SizeMatcher {

    private SizeMatcher() {
    }

    /**
     * True when both sides match within {@code tolerance}, in the given order or turned by a quarter; otherwise the
     * deviations of the closer order are added to {@code problems} (null: not reported).
     */
    public static boolean matches(double width, double height, double lengthA, double lengthB, double tolerance,
            List<String> problems) {
        double straight = Math.max(Math.abs(width - lengthA), Math.abs(height - lengthB));
        double turned = Math.max(Math.abs(width - lengthB), Math.abs(height - lengthA));
        if (Math.min(straight, turned) <= tolerance) {
            return true;
        }
        if (problems != null) {
            boolean asGiven = straight <= turned;
            problems.add("width " + width + " vs " + (asGiven ? lengthA : lengthB));
            problems.add("height " + height + " vs " + (asGiven ? lengthB : lengthA));
        }
        return false;
    }
}
