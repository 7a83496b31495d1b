package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

/**
 * Follows an image read for an {@link ImagePreviewer}: the read covers {@code share} (a fraction) of what is left
 * of the page task's progress, and the task's percent moves along as the reader reports. A cancelled task aborts
 * the read.
 */
class ReadListener implements IIOReadProgressListener {

    private final ImagePreviewer previewer;
    private final float share;
    private final DocumentModel page;
    private final boolean subtask;
    private final ImageReader reader;

    ReadListener(ImagePreviewer previewer, float share, DocumentModel page, boolean subtask, ImageReader reader) {
        this.previewer = previewer;
        this.share = share;
        this.page = page;
        this.subtask = subtask;
        this.reader = reader;
    }

    /** Moves the task to the percent reached when {@code percentDone} of the image is read. */
    private void advance(float percentDone) {
        if (page == null) {
            return;
        }
        if (page.isCancelled()) {
            reader.abort();
            return;
        }
        float base = previewer.baseProgress;
        float part = share * (100 - base) * Math.max(0f, Math.min(100f, percentDone)) / 100f;
        if (subtask) {
            previewer.updateProgress(page, true, base, part, null);
        } else {
            previewer.updateProgress(page, false, 0, base + part - page.getProgress(), null);
        }
    }

    @Override
    public void sequenceStarted(ImageReader source, int minIndex) {
        advance(0);
    }

    @Override
    public void sequenceComplete(ImageReader source) {
        advance(100);
    }

    @Override
    public void imageStarted(ImageReader source, int imageIndex) {
        advance(0);
    }

    @Override
    public void imageProgress(ImageReader source, float percentageDone) {
        advance(percentageDone);
    }

    @Override
    public void imageComplete(ImageReader source) {
        advance(100);
    }

    @Override
    public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
        // thumbnails are not read here; the progress follows the image only
    }

    @Override
    public void thumbnailProgress(ImageReader source, float percentageDone) {
        // see thumbnailStarted
    }

    @Override
    public void thumbnailComplete(ImageReader source) {
        // see thumbnailStarted
    }

    @Override
    public void readAborted(ImageReader source) {
        Log.logger.warn("Reading the image was aborted");
    }
}
