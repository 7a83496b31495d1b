package app.fisheye;

/** The lens model of a camera calibration: plain pinhole (radial-tangential) or fisheye (equidistant). */
public enum DistortionModel {
    PINHOLE, FISHEYE
}
