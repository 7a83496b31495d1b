/*
 * Holds one image's OpenCV keypoints and descriptors, together with an image index, a score,
 * per-image weights and a transform. Instances are filled in one of four ways: from Mats passed
 * in, by running a Feature2D detector, by reading three files, or through loadOrDetect.
 * loadOrDetect reuses files cached under a root folder and detects and rewrites them when they are
 * missing or when MatchUtils.currentTag() is non-null. reset runs before every load or detection,
 * so no values from an earlier fill carry over.
 */
package app.fisheye;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

public
class FeatureSet
{
    /**
     * -1 means no index has been assigned; reset puts this value back.
     */
    int imageIndex = -1;
    /**
     * -1.0 means unscored; reset puts this value back.
     */
    double score = -1.0;
    
    Mat         image       = null;
    double[]    weights     = null;
    /**
     * Starts as an empty Mat because the detecting constructor passes this field straight to
     * detectAndCompute, which fills it in place.
     */
    Mat           descriptors = new Mat();
    MatOfKeyPoint keyPoints   = new MatOfKeyPoint();
    double[]    transform   = null;

    /**
     * Filled once by the static block. loadOrDetect uses entries 0, 4 and 3 as path patterns
     * formatted with featureName and index, and entries 1 and 2 around its log message.
     */
    private static final String[] strings;

    static {
        String[] s = new String[5];
        int n = 0;
        String text = "";
        int nl = text.length();
        char c = 18;
        int key = 44;
        boolean second = false;
        int[] masks = {53, 113, 45, 70, 119, 88, 67};
        // two length-prefixed parts; every chunk is XOR-ed with the part key and a seven-value mask
        for (int i = -1; ; ) {
            String s1 = text.substring(i += 1, i + c);
            char[] data = s1.toCharArray();
            int i2 = 0;
            do {
                data[i2] = ((char) (data[i2] ^ (key ^ masks[i2 % 7])));
                i2 += 1;
            } while (i2 < data.length);
            String s11 = new String(data).intern();
            s[n++] = s11;
            i = i + c;
            // The character after each chunk gives the length of the next chunk; the part ends
            // when no text is left.
            if (i < nl) {
                c = text.charAt(i);
                continue;
            }
            if (second) {
                strings = s;
                break;
            }
            // After the first part, decoding restarts on the second part with key 31 and a first
            // chunk length of 18; only after the second part is the table published.
            text = "";
            nl = text.length();
            c = 18;
            i = -1;
            key = 31;
            second = true;
        }
    }

    /**
     * Keeps the field defaults: index -1, score -1.0, empty Mats and null arrays.
     */
    FeatureSet() {
    
    }
    
    /**
     * Adopts the given Mats as they are and runs no detection; index and score stay at -1.
     */
    FeatureSet(Mat image, Mat descriptors, MatOfKeyPoint keyPoints) {
        this.image = image;
        this.descriptors = descriptors;
        this.keyPoints = keyPoints;
    }
    
    FeatureSet(
            int imageIndex, double score,
            Mat image, Mat descriptors, MatOfKeyPoint keyPoints,
            double[] weights, double[] transform)
    {
        this.imageIndex = imageIndex;
        this.score = score;
        this.image = image;
        this.weights = weights;
        this.descriptors = descriptors;
        this.keyPoints = keyPoints;
        this.transform = transform;
    }

    FeatureSet(int imageIndex, Path keyPoint, Path descriptors, Path image)
    {
        load(imageIndex, keyPoint, descriptors, image);
    }

    FeatureSet(Path featureRoot, String featureName,
               int index, Mat resized, int originRows,
               Feature2D detector)
    {
       loadOrDetect(featureRoot, featureName, index, resized,  originRows, detector);
    }
    
    /**
     * Detects on the image as given, without the MatchUtils.prepare step that detect applies; the
     * empty Mat as mask means the whole image is searched.
     */
    FeatureSet(
                Mat image, Feature2D detector,
                int imageIndex, double score,
                double[] weights)
    {
        this.imageIndex = imageIndex;
        this.score = score;
        this.image = image;
        this.weights = weights;
        
        detector.detectAndCompute(
                this.image, new Mat(),
                this.keyPoints, this.descriptors);
    }
    
    /**
     * Fresh Mats are created here rather than cleared, so a later detectAndCompute or load never
     * writes into Mats that a caller handed to a constructor.
     */
    private void reset()
    {
        this.imageIndex = -1;
        this.score = -1.0;
        this.image = null;
        this.weights = null;
        this.descriptors = new Mat();
        this.keyPoints = new MatOfKeyPoint();
        this.transform = null;
    }

    /**
     * reset sets imageIndex back to -1, so a caller that needs an index has to set it afterwards,
     * as loadOrDetect does.
     */
    public
    void detect(Mat resized,  Feature2D detector, int originRows)
    {
        reset();

        // Keypoints are found on the prepared image, so their coordinates refer to that image and
        // not to resized.
        this.image = MatchUtils.prepare(resized, originRows);

        detector.detectAndCompute(this.image
                         , new Mat(),  this.keyPoints,  this.descriptors
        );
    }
    
    private void loadOrDetect(Path featureRoot, String featureName,
                              int index, Mat resized, int originRows,
                              Feature2D detector)
    {
        // Read before any work is done. When the tag is non-null, features are always detected
        // again, even if all three cached files exist.
        String extra = MatchUtils.currentTag();

        reset();

        Path keypointPath = featureRoot.resolve(String.format(
                strings[0], featureName, index));
        Path descriptorsPath = featureRoot.resolve(String.format(
                strings[4], featureName, index));
        Path imagePath = featureRoot.resolve(String.format(
                strings[3], featureName, index));

        // All three files must be present; if any one is missing, the features are detected and
        // all three files are rewritten.
        if (Files.exists(keypointPath) && Files.exists(descriptorsPath)
                && Files.exists(imagePath)) {
            load(index, keypointPath, descriptorsPath, imagePath);
            // with a tag set, the cached features are rebuilt anyway
            if (extra == null) {
                return;
            }
        }

        detect(resized, detector, originRows);
        // Puts the index back after detect's reset has cleared it.
        this.imageIndex = index;
        // Writes to the same paths that were checked above, so a later call with a null tag loads
        // these files.
        save(keypointPath, descriptorsPath, imagePath);

        Log.logger.info(new StringBuilder(strings[1]).append(index).append(strings[2]).append(featureName).toString());
    }
    
    private void load(
                int imageIndex, Path keyPoint,
                Path descriptorsPath, Path path)
    {
        reset();
        this.imageIndex = imageIndex;
        
        this.image = Imgcodecs.imread(
                path.toString(), Imgcodecs.IMREAD_UNCHANGED);
        // Descriptors are stored as an image file, and IMREAD_UNCHANGED keeps their depth and
        // channel count when they are read back.
        this.descriptors = Imgcodecs.imread(
                descriptorsPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
        this.keyPoints = MatchUtils.loadKeyPoints(
                keyPoint.toString());
    }

    private
    void save(Path keyPoint, Path descriptor,
              Path image)
    {
        MatchUtils.saveKeyPoints(keyPoint.toString(), this.keyPoints);
        Imgcodecs.imwrite(descriptor.toString()
                        , this.descriptors
        );
        Imgcodecs.imwrite(image.toString(),
                                   this.image
        );
    }
    
    void setTransform(double[] transform)
    {
        this.transform = transform;
    }

    /**
     * extra is a format pattern that receives imageIndex, and it is appended to dir with no
     * separator. For example, dir "out/", extra "img_%d.png" and index 3 give "out/img_3.png".
     */
    void writeImage(String dir, String extra) {
        Imgcodecs.imwrite(
                new StringBuilder(String.valueOf(dir)).append(String.format(extra, this.imageIndex)).toString(),
                this.image);
    }

    /**
     * Rows times columns; a 480×640 image gives 307200. If image is null, this throws a
     * NullPointerException.
     */
    int pixelCount() {
        return this.image.size(0) * this.image.size(1);
    }
}
