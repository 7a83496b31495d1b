package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/** The tuning values of the shape fitting, tracing and display (lengths in metres). */
public final class FittingTuning {

    // display
    public static int gridSize = 5;
    public static float scale = 0.5f;
    public static float opacity = 0.6f;
    public static int maxItems = 10;
    public static float delaySeconds = 0.002f;

    // fitting
    public static int maxAxisPoints = 2000;
    public static int solverStepCount = 50;
    public static int stageBatchSize = 200;
    public static int maxIterations = 100;
    public static int maxStallIterations = 10;
    public static int minClusterSize = 5;
    public static double sampleSpacing = 0.01;
    public static double surfaceTolerance = 0.005;
    public static double maxFitError = 0.01;
    public static double axisPointSpacing = 0.02;
    public static boolean defaultLimitsEnabled = true;
    public static double defaultMaxTravel = 0.1;
    public static double defaultMaxIncrease = 0.05;

    // end probing
    public static double endRadiusScale = 1.5;
    public static double endProbeLength = 0.2;
    public static double endProbeMargin = 0.05;
    public static double endBinSize = 0.01;
    public static int endBinWindow = 5;
    public static double endRadialTolerance = 0.2;

    // tracing
    public static double traceTolerance = 0.01;
    public static double traceRadius = 0.05;
    public static double traceMin = 0.01;
    public static double traceMax = 1.0;
    public static int traceLimit = 1000;
    public static int traceCount = 20;
    public static double traceStep = 0.05;
    public static double traceDistTol = 0.02;
    public static double traceOccFactor = 0.5;
    public static int traceFan = 8;
    public static double maxAxisDot = 0.9;
    public static double widthMargin = 0.02;
    public static double probeWidthFactor = 1.5;
    public static double probeOffset = 0.1;

    // model conversion
    public static double tolerance = 1e-6;
    public static double xTolerance = 1e-6;

    private FittingTuning() {
    }

    /** The name table of the tuning values: none is kept (null); the settings are read and written field by field. */
    public static String[] getNames() {
        return null;
    }

    /**
     * True when the outline has four corners with right angles (within 1 degree) and every side at
     * least {@code minSize} long.
     */
    public static boolean isRectangle(List<? extends Tuple3f> outline, double minSize) {
        if (outline == null || outline.size() != 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            Tuple3f a = outline.get(i);
            Tuple3f b = outline.get((i + 1) % 4);
            Tuple3f c = outline.get((i + 2) % 4);
            Vector3f ab = new Vector3f(b.x - a.x, b.y - a.y, b.z - a.z);
            Vector3f bc = new Vector3f(c.x - b.x, c.y - b.y, c.z - b.z);
            if (ab.length() < minSize || bc.length() < minSize) {
                return false;
            }
            double cos = ab.dot(bc) / (ab.length() * bc.length());
            if (Math.abs(cos) > Math.sin(Math.toRadians(1.0))) {
                return false;
            }
        }
        return true;
    }
}
