package app.fisheye;

/** The feature detectors frames can be matched with. */
public enum FeatureType {
    SIFT, ORB
}
