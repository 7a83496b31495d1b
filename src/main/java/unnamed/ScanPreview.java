package unnamed;

import java.awt.image.BufferedImage;

/** The preview image of a scan and how making it went. */
public class ScanPreview {

    private LoadStatus status;
    private BufferedImage image;

    private ScanPreview(LoadStatus status, BufferedImage image) {
        this.status = status;
        this.image = image;
    }

    /** A preview with no image yet, in {@code status}. */
    public static ScanPreview create(LoadStatus status) {
        return new ScanPreview(status, null);
    }

    /** A preview with no image that ended in {@code status}. */
    public static ScanPreview of(LoadStatus status) {
        return create(status);
    }

    /** The same image with another status. */
    public ScanPreview withStatus(LoadStatus newStatus) {
        return new ScanPreview(newStatus, image);
    }

    public LoadStatus getStatus() {
        return status;
    }

    public BufferedImage getImage() {
        return image;
    }

    /** Takes {@code newImage} as the preview: with an image the preview is loaded. */
    public void setImage(BufferedImage newImage) {
        image = newImage;
        status = newImage != null ? LoadStatus.SUCCESS : LoadStatus.UNPREPARED;
    }

    /** True when there is an image to work on. */
    public boolean isReady() {
        return image != null;
    }

    /** True when the preview was made: its image is there and making it succeeded. */
    public boolean isLoaded() {
        return image != null && status == LoadStatus.SUCCESS;
    }
}
