package app.opencl;

/**
 * The kind of image data the OpenCL kernels are built for: depth images (one value per pixel) or any other image
 * (packed colour channels).
 */
public enum ClConstants {
    ANY, DEPTH
}
