package app.fisheye;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint2f;

/** A camera calibration: its camera matrix, distortion coefficients and lens model. */
public class CameraModel {

    private final Mat cameraMatrix;
    private final MatOfFloat distortion;
    private final DistortionModel model;

    public CameraModel(Mat cameraMatrix, MatOfFloat distortion, DistortionModel model) {
        this.cameraMatrix = cameraMatrix;
        this.distortion = distortion;
        this.model = model;
    }

    public DistortionModel getModel() {
        return model;
    }

    /**
     * The image points, taken at {@code scale} times the calibrated resolution, as normalised (undistorted,
     * focal length 1) camera coordinates.
     */
    public MatOfPoint2f normalize(MatOfPoint2f points, double scale) {
        MatOfPoint2f full = new MatOfPoint2f();
        org.opencv.core.Core.multiply(points, new org.opencv.core.Scalar(1.0 / scale, 1.0 / scale), full);
        MatOfPoint2f out = new MatOfPoint2f();
        if (model == DistortionModel.FISHEYE) {
            Calib3d.fisheye_undistortPoints(full, out, cameraMatrix, distortion);
        } else {
            Calib3d.undistortPoints(full, out, cameraMatrix, distortion);
        }
        return out;
    }
}
