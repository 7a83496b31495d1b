package app.fisheye;

/** What the stitching program writes: a folder of images, a stitched panorama folder in UHD, or one image. */
public enum OutputLayout {
    FOLDER, STITCHED_UHD_FOLDER, SINGLE_IMAGE
}
