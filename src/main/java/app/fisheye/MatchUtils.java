package app.fisheye;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.ORB;
import org.opencv.features2d.SIFT;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import geometry.Matrix4;
import unnamed.Log;

/**
 * Feature matching of fisheye frames with OpenCV: detectors and matchers, key point files, the pose of an image
 * found among the frames of a video, and the comparison of poses.
 */
public final class MatchUtils {

    /** Lowe's ratio test: a match is kept when it is clearly better than the second best. */
    private static final double RATIO = 0.75;
    /** Fewest good matches an essential matrix is estimated from. */
    private static final int MIN_MATCHES = 8;

    static {
        nu.pattern.OpenCV.loadLocally();
    }

    private MatchUtils() {
    }

    /** The run tag ("fisheye.tag" system property): when set, cached features are computed again. */
    public static String currentTag() {
        String tag = System.getProperty("fisheye.tag");
        return tag == null || tag.isEmpty() ? null : tag;
    }

    public static Feature2D createDetector(FeatureType type) {
        return type == FeatureType.ORB ? ORB.create() : SIFT.create();
    }

    /** Brute force matching with the norm that suits the descriptors (L2 for SIFT, Hamming for ORB). */
    public static DescriptorMatcher createMatcher(FeatureType type) {
        return DescriptorMatcher.create(type == FeatureType.ORB
                ? DescriptorMatcher.BRUTEFORCE_HAMMING : DescriptorMatcher.BRUTEFORCE);
    }

    /** The image as 8-bit grey, scaled to {@code originRows} rows (keeping its aspect) when it has another height. */
    public static Mat prepare(Mat image, int originRows) {
        Mat gray = new Mat();
        if (image.channels() == 1) {
            image.copyTo(gray);
        } else {
            Imgproc.cvtColor(image, gray, image.channels() == 4 ? Imgproc.COLOR_BGRA2GRAY : Imgproc.COLOR_BGR2GRAY);
        }
        if (gray.depth() != CvType.CV_8U) {
            gray.convertTo(gray, CvType.CV_8U);
        }
        if (originRows > 0 && gray.rows() != originRows) {
            double f = (double) originRows / gray.rows();
            Imgproc.resize(gray, gray, new Size(Math.round(gray.cols() * f), originRows), 0, 0, Imgproc.INTER_AREA);
        }
        return gray;
    }

    /** Reads key points written by {@link #saveKeyPoints}; empty when the file cannot be read. */
    public static MatOfKeyPoint loadKeyPoints(String file) {
        List<KeyPoint> points = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Path.of(file), StandardCharsets.UTF_8)) {
                String[] v = line.trim().split("\\s+");
                if (v.length < 7) {
                    continue;
                }
                points.add(new KeyPoint(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]),
                        Float.parseFloat(v[3]), Float.parseFloat(v[4]), Integer.parseInt(v[5]), Integer.parseInt(v[6])));
            }
        } catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        MatOfKeyPoint result = new MatOfKeyPoint();
        result.fromList(points);
        return result;
    }

    /** Writes one key point a line: x y size angle response octave class id. */
    public static void saveKeyPoints(String file, MatOfKeyPoint keyPoints) {
        try (BufferedWriter out = Files.newBufferedWriter(Path.of(file), StandardCharsets.UTF_8)) {
            for (KeyPoint k : keyPoints.toList()) {
                out.write(String.format(Locale.ROOT, "%f %f %f %f %f %d %d%n", k.pt.x, k.pt.y, k.size, k.angle,
                        k.response, k.octave, k.class_id));
            }
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /** The image {@code name} in the folder, or else the file of the folder whose base name is the pose id. */
    public static Path resolveImage(Path folder, String name, int poseId) {
        Path path = folder.resolve(name).toAbsolutePath();
        if (Files.exists(path)) {
            return path;
        }
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(p -> p.getFileName().toString().matches("0*" + poseId + "\\.[^.]+"))
                    .map(Path::toAbsolutePath).findFirst().orElse(path);
        } catch (IOException e) {
            return path;
        }
    }

    /**
     * The pose of the image relative to the frames of a video: the frame files of {@code folder} whose names
     * match {@code filePattern} (a regular expression whose first group is the frame number) are tried, every
     * n-th frame for each step n given (coarse to fine, each frame once), at each of the scales (the image is
     * reduced by the scale). The frame whose matches give the essential matrix with most inliers wins; its
     * rotation and translation make the pose, its index the frame number, its score the share of inliers.
     */
    public static PoseTransform estimatePose(Path folder, String filePattern, int[] everyNthFrame, Feature2D detector,
            DescriptorMatcher matcher, Path image, CameraModel camera, float[] scales) {
        PoseTransform best = PoseTransform.none();
        Mat query = Imgcodecs.imread(image.toString(), Imgcodecs.IMREAD_GRAYSCALE);
        if (query.empty()) {
            Log.logger.error("Cannot read image " + image);
            return best;
        }
        Features[] queryFeatures = new Features[scales.length];
        for (int i = 0; i < scales.length; i++) {
            queryFeatures[i] = new Features(query, scales[i], detector);
        }
        TreeMap<Integer, Path> frames = listFrames(folder, filePattern);
        Set<Integer> tried = new HashSet<>();
        for (int step : everyNthFrame) {
            for (var frame : frames.entrySet()) {
                if (step <= 0 || frame.getKey() % step != 0 || !tried.add(frame.getKey())) {
                    continue;
                }
                Mat other = Imgcodecs.imread(frame.getValue().toString(), Imgcodecs.IMREAD_GRAYSCALE);
                if (other.empty()) {
                    continue;
                }
                for (int i = 0; i < scales.length; i++) {
                    PoseTransform pose = relativePose(queryFeatures[i], new Features(other, scales[i], detector),
                            scales[i], matcher, camera);
                    if (pose.getMatrix() != null && pose.getInliers() > best.getInliers()) {
                        pose.setIndex(frame.getKey());
                        best = pose;
                    }
                }
            }
        }
        return best;
    }

    private static TreeMap<Integer, Path> listFrames(Path folder, String filePattern) {
        TreeMap<Integer, Path> frames = new TreeMap<>();
        Pattern pattern = Pattern.compile(filePattern);
        try (Stream<Path> files = Files.list(folder)) {
            files.forEach(p -> {
                Matcher m = pattern.matcher(p.getFileName().toString());
                if (m.matches() && m.groupCount() >= 1) {
                    frames.put(Integer.parseInt(m.group(1)), p);
                }
            });
        } catch (IOException | NumberFormatException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return frames;
    }

    /** The key points and descriptors of an image reduced by a scale. */
    private static final class Features {
        final MatOfKeyPoint points = new MatOfKeyPoint();
        final Mat descriptors = new Mat();

        Features(Mat image, float scale, Feature2D detector) {
            detector.detectAndCompute(reduce(image, scale), new Mat(), points, descriptors);
        }
    }

    /** The pose of {@code b} relative to {@code a} from their feature matches, both found at {@code scale}. */
    static PoseTransform relativePose(Features a, Features b, float scale, DescriptorMatcher matcher,
            CameraModel camera) {
        Mat da = a.descriptors;
        Mat db = b.descriptors;
        if (da.empty() || db.empty() || da.rows() < 2 || db.rows() < 2) {
            return PoseTransform.none();
        }
        List<MatOfDMatch> knn = new ArrayList<>();
        matcher.knnMatch(da, db, knn, 2);
        KeyPoint[] pa = a.points.toArray();
        KeyPoint[] pb = b.points.toArray();
        List<Point> la = new ArrayList<>();
        List<Point> lb = new ArrayList<>();
        for (MatOfDMatch pair : knn) {
            DMatch[] m = pair.toArray();
            if (m.length == 2 && m[0].distance < RATIO * m[1].distance) {
                la.add(pa[m[0].queryIdx].pt);
                lb.add(pb[m[0].trainIdx].pt);
            }
        }
        if (la.size() < MIN_MATCHES) {
            return PoseTransform.none();
        }
        double factor = 1.0 / scale;
        MatOfPoint2f na = camera.normalize(toMat(la), factor);
        MatOfPoint2f nb = camera.normalize(toMat(lb), factor);
        Mat mask = new Mat();
        Mat essential = Calib3d.findEssentialMat(na, nb, 1.0, new Point(0, 0), Calib3d.RANSAC, 0.999, 1e-3, 1000, mask);
        if (essential.empty() || essential.rows() != 3) {
            return PoseTransform.none();
        }
        Mat r = new Mat();
        Mat t = new Mat();
        int inliers = Calib3d.recoverPose(essential.rowRange(0, 3), na, nb, r, t, 1.0, new Point(0, 0), mask);
        double[] m = new double[16];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m[row * 4 + col] = r.get(row, col)[0];
            }
            m[row * 4 + 3] = t.get(row, 0)[0];
        }
        m[15] = 1;
        PoseTransform pose = new PoseTransform(new Matrix4(m));
        pose.setInliers(inliers);
        pose.setScore((double) inliers / la.size());
        return pose;
    }

    private static Mat reduce(Mat image, float scale) {
        if (scale <= 1f) {
            return image;
        }
        Mat out = new Mat();
        Imgproc.resize(image, out, new Size(Math.max(1, image.cols() / scale), Math.max(1, image.rows() / scale)),
                0, 0, Imgproc.INTER_AREA);
        return out;
    }

    private static MatOfPoint2f toMat(List<Point> points) {
        MatOfPoint2f mat = new MatOfPoint2f();
        mat.fromList(points);
        return mat;
    }

    /**
     * The poses that agree: each pose in turn is taken as reference and the poses whose transform lies within the
     * median distance of all pose pairs count as agreeing; the reference with most agreeing poses wins. Its score
     * is the share of poses that disagree; 1 (no consensus) with fewer than {@code minPoses} poses.
     */
    public static MatchResult findConsensus(List<PoseTransform> poses, int minPoses) {
        int n = poses.size();
        if (n < Math.max(2, minPoses)) {
            return new MatchResult(1.0, new HashSet<>());
        }
        double[][] distance = new double[n][n];
        List<Double> distances = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                distance[i][j] = distance[j][i] = matrixDistance(poses.get(i).getMatrix(), poses.get(j).getMatrix());
                distances.add(distance[i][j]);
            }
        }
        distances.sort(null);
        double threshold = distances.get(distances.size() / 2);
        Set<Integer> best = new HashSet<>();
        for (int i = 0; i < n; i++) {
            Set<Integer> agreeing = new HashSet<>();
            for (int j = 0; j < n; j++) {
                if (distance[i][j] <= threshold) {
                    agreeing.add(poses.get(j).getIndex());
                }
            }
            if (agreeing.size() > best.size()) {
                best = agreeing;
            }
        }
        return new MatchResult(1.0 - (double) best.size() / n, best);
    }

    /** The two poses farthest apart (the widest base line); {0, 0} for fewer than two poses. */
    public static int[] selectPair(List<PoseTransform> poses) {
        int[] pair = { 0, 0 };
        double widest = -1;
        for (int i = 0; i < poses.size(); i++) {
            for (int j = i + 1; j < poses.size(); j++) {
                double d = displacement(poses.get(i), poses.get(j), -1);
                if (d > widest) {
                    widest = d;
                    pair = new int[] { i, j };
                }
            }
        }
        return pair;
    }

    /** The distance between the positions of two poses; along one axis (0 x, 1 y, 2 z) or, for -1, in space. */
    public static double displacement(PoseTransform a, PoseTransform b, int axis) {
        Vector3d tb = translationDelta(a.getMatrix(), b.getMatrix());
        switch (axis) {
            case 0:
                return Math.abs(tb.x);
            case 1:
                return Math.abs(tb.y);
            case 2:
                return Math.abs(tb.z);
            default:
                return tb.length();
        }
    }

    /** The distance between the translations of two transforms. */
    public static double matrixDistance(Matrix4 a, Matrix4 b) {
        return translationDelta(a, b).length();
    }

    /** The translation of {@code b} minus that of {@code a}. */
    private static Vector3d translationDelta(Matrix4 a, Matrix4 b) {
        Vector3d ta = new Vector3d();
        Vector3d tb = new Vector3d();
        a.get(ta);
        b.get(tb);
        tb.sub(ta);
        return tb;
    }

    /** The angle (degrees) of the rotation between two transforms. */
    public static double matrixDeviation(Matrix4 a, Matrix4 b) {
        Matrix3d ra = new Matrix3d();
        Matrix3d rb = new Matrix3d();
        a.getRotationScale(ra);
        b.getRotationScale(rb);
        ra.transpose();
        ra.mul(rb);
        double c = (ra.m00 + ra.m11 + ra.m22 - 1) / 2;
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, c))));
    }
}
