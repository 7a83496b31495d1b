/*
 * Runs a staged image export that checks the project, renders a depth-based mask, projects every
 * visible project item, then filters the result, derives Z and Z2 variants and writes them to
 * disk. export drives the order: runPipeline resets state and fills the shared tasks list through
 * collectItems, projectTiles projects each task, and finish filters, augments, writes and then
 * either commits or rolls back. Progress goes to a ProgressListener on a roughly 0 to 100 scale,
 * with -1 sent on failure. The store returned by getStore holds every layer and image passed
 * between stages, and abort checks between steps turn the outcome into ABORT.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageExportTask extends BaseExportTask
{
    /**
     * Image set through setCurrentImage or acceptCurrentImage and returned by getCurrentImage;
     * releaseTarget clears it.
     */
    private imaging.DepthImage currentImage;
    /**
     * Texture made by createBlankImage, read as a bitmap by applyMask through getTargetResult, and
     * released by releaseTarget.
     */
    @Nullable
    private imaging.Texture target;
    /**
     * Assigned in the static initializer from entry 21 of STRINGS.
     */
    public static final Path OUTPUT_PATH;
    /**
     * Holds 26 entries built by the static initializer; the log, error and message calls index
     * into it.
     */
    private static final String[] STRINGS;
    
    public ImageExportTask(@NonNull final ImageSource imageSource) {
        super(imageSource);
    }
    
    /**
     * Always returns true, so acceptCurrentImage always reports that the image was accepted.
     */
    public boolean setCurrentImage(@Nullable final imaging.DepthImage image) {
        this.currentImage = image;
        return true;
    }
    
    @Override
    public void disposeState() {
        // Stops the task and resets the image item before the base class disposes its own state.
        this.setRunning(false);
        final ImageItem item;
        if ((item = this.getImageItem()) != null) {
            item.reset();
        }
        super.disposeState();
    }
    
    @Override
    protected boolean createBlankImage() {
        final Dimension size;
        (size = new Dimension()).width = Math.min(this.outputSize.width, OutputMode.Z2.maxWidth());
        size.height = Math.min(this.outputSize.height, OutputMode.Z2.maxHeight());
        // Type 11 is BufferedImage.TYPE_USHORT_GRAY, a 16-bit grey image that applyMask later
        // fills with mask values.
        final BufferedImage bufferedImage = new BufferedImage(size.width, size.height, 11);
        this.setTarget(imaging.ImageFactory.INSTANCE.fromImage(bufferedImage).toTexture());
        return true;
    }
    
    public PublishResult export(final imaging.DepthImage image2, @NonNull final ProgressListener progressListener) {
        // Marked UNKNOWN first; it is only replaced when the pipeline succeeds and there are tasks
        // to finish.
        this.lastResult = PublishResult.UNKNOWN;
        Log.logger.debug(ImageExportTask.STRINGS[16]);
        this.setProgress(0);
        // Start time handed to finish, which logs the total duration from it.
        final long currentTimeMillis = System.currentTimeMillis();
        final imaging.Holder holder = imaging.Holder.of(new Object());
        // The image item is locked with a fresh holder, and the same holder is used to unlock it
        // after finish.
        this.getImageItem().lock(holder);
        final PublishResult run;
        // finish only runs when the pipeline succeeded and collected at least one task; otherwise
        // the pipeline result is returned as is.
        if ((run = this.runPipeline(image2, progressListener)) == PublishResult.SUCCESS && !this.tasks.isEmpty()) {
            final PublishResult x = this.finish(progressListener, currentTimeMillis, this.projectTiles(progressListener));
            this.getImageItem().unlock(holder);
            this.lastResult = x;
            return this.lastResult;
        }
        return run;
    }
    
    private PublishResult runPipeline(final imaging.DepthImage image2, @NonNull final ProgressListener progressListener) {
        // Clears state left by any earlier run before checking the project.
        this.disposeState();
        // Without volume parameters nothing is rendered; the listener gets -1 and VOLUME_PARAMS is
        // returned.
        if (!this.getProject().hasVolumeParams()) {
            progressListener.accept(-1.0f, Messages.get(ImageExportTask.STRINGS[2], new Object[0]));
            return PublishResult.VOLUME_PARAMS;
        }
        progressListener.accept(1.0f, Messages.get(ImageExportTask.STRINGS[20], new Object[0]));
        PublishResult publishResult = this.resolveLayerResult(image2);
        progressListener.accept(2.0f, Messages.get(ImageExportTask.STRINGS[10], new Object[0]));
        // OCL_NOT_READY is chosen only when resolveLayerResult returned null; any non-null
        // non-success result is kept unchanged.
        if (!this.isOclReady() && publishResult == null) {
            publishResult = PublishResult.OCL_NOT_READY;
        }
        else if (publishResult == PublishResult.SUCCESS) {
            publishResult = this.applyMask(progressListener);
        }
        // After a successful mask, the visible items become tasks; when there are none a final
        // message is sent with progress 101 and SUCCESS is still returned, so export skips finish.
        if (publishResult == PublishResult.SUCCESS) {
            this.collectItems();
            if (!this.tasks.isEmpty()) {
                return publishResult;
            }
            progressListener.accept(101.0f, Messages.get(ImageExportTask.STRINGS[15], new Object[0]));
            return publishResult;
        }
        // Every failure path ends by sending progress 101 with no message.
        progressListener.accept(101.0f, null);
        return publishResult;
    }
    
    /**
     * Projects each collected task in list order and maps its progress into the 10 to 80 band of
     * the overall bar.
     */
    private PublishResult projectTiles(@NonNull final ProgressListener progressListener) {
        PublishResult publishResult = PublishResult.SUCCESS;
        progressListener.accept(10.0f, String.format(Messages.get(ImageExportTask.STRINGS[19], new Object[0]), 1, this.tasks.size()));
        int index = 0;
        final int size = this.tasks.size();
        final Iterator<?> iterator = this.tasks.iterator();
        while (iterator.hasNext()) {
            final ItemTask itemTask = (ItemTask) iterator.next();
            final org.jogamp.vecmath.Point2d extent = itemTask.getJob().getExtent();
            if (extent == null) {
                progressListener.error(ImageExportTask.STRINGS[5] + itemTask.getJob());
                continue;
            }
            // The field of view is turned into an angle; with a field of view of 1.0 this gives
            // 2*atan(0.5), about 0.927.
            final double angle = 2.0 * Math.atan(this.getFieldOfView() / 2.0);
            // Budget for the item, at least 100000; an extent of 1000 by 500 with an angle of
            // 0.927 gives about 1000/0.927*500/0.927, roughly 581000.
            long max = Math.max((long)(extent.x / angle * extent.y / angle), 100000L);
            if (this.getProject().getDemoMode() == DemoMode.DEMO_PATCH) {
                max *= 2L;
            }
            Log.logger.debug(String.format(ImageExportTask.STRINGS[22], index + 1));
            try {
                // Each item owns a slice of 70/size; with four items, item index 1 starts at 17.5,
                // and a child progress of 50 maps to 10+17.5+0.175*50, that is 36.25.
                final float offset = 70.0f * index / size;
                final int position = index;
                final PublishResult result = this.projectItem(itemTask, progressListener.wrap((p1, s) -> progressListener.accept((p1 == null) ? null : Float.valueOf(10.0f + offset + 0.7f / size * p1.floatValue()), (s == null) ? null : String.format(Messages.get(ImageExportTask.STRINGS[14], new Object[0]), position + 1, size, s))), max);
                // A non-success result from one item stops the loop and is returned at once.
                if (result != PublishResult.SUCCESS) {
                    return result;
                }
            }
            catch (Exception ex) {
                progressListener.error(ImageExportTask.STRINGS[11] + Log.describe(ex));
                publishResult = PublishResult.PROJECTION;
            }
            ++index;
        }
        return publishResult;
    }
    
    /**
     * n is the start time from export and x is the projection result; each stage below runs only
     * while x is still SUCCESS.
     */
    private PublishResult finish(@NonNull final ProgressListener progressListener, final long n, PublishResult x) {
        BufferedImage image = null;
        imaging.DepthImage depth = null;
        if (x == PublishResult.SUCCESS) {
            progressListener.accept(82.0f, Messages.get(ImageExportTask.STRINGS[17], new Object[0]));
            image = this.getColorOutput().getImage();
            depth = this.getDepthOutput();
            // A missing colour or depth output downgrades the result to UNPREPARED before
            // filtering starts.
            if (image == null || depth == null) {
                progressListener.error(ImageExportTask.STRINGS[7] + image + ImageExportTask.STRINGS[9] + depth);
                x = PublishResult.UNPREPARED;
            }
        }
        // beforeFilter and afterFilter run whatever x is, so they bracket the filter step even
        // when it is skipped.
        this.beforeFilter();
        if (x == PublishResult.SUCCESS) {
            x = this.applyFilter(depth, image, progressListener);
            progressListener.accept(88.0f, Messages.get(ImageExportTask.STRINGS[0], new Object[0]));
        }
        this.afterFilter();
        if (x == PublishResult.SUCCESS) {
            x = this.applyAugmentation(depth, image, progressListener);
        }
        // On any failure the listener gets -1, an error is reported unless the result is SKIPPED,
        // and task state is disposed.
        if (x != PublishResult.SUCCESS) {
            progressListener.accept(-1.0f, null);
            if (x != PublishResult.SKIPPED) {
                progressListener.error(ImageExportTask.STRINGS[12]);
            }
            this.disposeState();
        }
        PublishResult value = this.finalizeResult(x);
        // An abort seen after a successful finalizeResult turns the result into ABORT, so nothing
        // is written.
        if (this.getProject().isAborted() && value == PublishResult.SUCCESS) {
            value = PublishResult.ABORT;
        }
        final long n5 = System.currentTimeMillis();
        // Elapsed milliseconds are logged as seconds, for example 2500 ms as 2.5.
        Log.logger.debug(String.format(ImageExportTask.STRINGS[6], (n5 - n) / 1000.0f));
        if (value == PublishResult.SUCCESS) {
            progressListener.accept(90.0f, Messages.get(ImageExportTask.STRINGS[13], new Object[0]));
            // Output is written as JPG first; the store is only committed if every write
            // succeeded.
            value = this.writeFormat(ImageFormat.JPG);
            if (value == PublishResult.SUCCESS) {
                try {
                    this.getStore().commit();
                } catch (java.io.UncheckedIOException ex) {
                    progressListener.error(Log.describe(ex));
                    value = PublishResult.WRITE_FAILED;
                }
            }
            progressListener.accept(100.0f, Messages.get(ImageExportTask.STRINGS[8], new Object[0]));
        }
        // Results other than SUCCESS and SKIPPED reconfigure the task through configure(true); the
        // other two clean up the store.
        if (value != PublishResult.SUCCESS && value != PublishResult.SKIPPED) {
            this.configure(true);
        }
        else {
            this.getStore().cleanup();
        }
        this.lastResult = value;
        return this.lastResult;
    }
    
    private PublishResult applyAugmentation(final imaging.DepthImage image2, final BufferedImage bufferedImage, @NonNull final ProgressListener progressListener) {
        // selectSpec picks one of each pair of candidate specs, colour or grey, for the Z and
        // original variants.
        final ImageSpec zSpec = this.getStore().selectSpec(new ImageSpec[] { ImageSpec.COLOR_Z, ImageSpec.GRAY_Z });
        final ImageSpec origSpec = this.getStore().selectSpec(new ImageSpec[] { ImageSpec.COLOR_ORIG, ImageSpec.GRAY_ORIG });
        // Abort is checked before and after each conversion and derivation, so a cancelled project
        // stops between the costly steps.
        if (this.getProject().isAborted()) {
            return PublishResult.ABORT;
        }
        final BufferedImage zImage = this.getStore().convert(bufferedImage, zSpec, 0);
        if (this.getProject().isAborted()) {
            return PublishResult.ABORT;
        }
        final BufferedImage origImage = this.getStore().convert(bufferedImage, origSpec, 0);
        if (this.getProject().isAborted()) {
            return PublishResult.ABORT;
        }
        final imaging.DepthImage depthZ = this.getStore().derive(image2, ImageSpec.DEPTH_Z);
        if (this.getProject().isAborted()) {
            return PublishResult.ABORT;
        }
        // Z2 depth is derived from the Z layer, not from the original, so the variants form a
        // chain.
        final imaging.DepthImage depthZ2 = this.getStore().derive(depthZ, ImageSpec.DEPTH_Z2);
        // Only the two demo modes below store the flipped layers and images; any other mode
        // reports an error and returns SUCCESS without storing them.
        switch (this.getProject().getDemoMode()) {
            case DEMO_PATCH:
            case DEMO_HQ_FLATTEN: {
                this.getStore().putLayer(ImageSpec.DEPTH_ORIG_FLIPY, image2);
                this.getStore().putLayer(ImageSpec.DEPTH_Z_FLIPY, depthZ);
                this.getStore().putLayer(ImageSpec.DEPTH_Z2_FLIPY, depthZ2);
                this.getStore().putImage(ImageSpec.COLOR_ORIG_FLIPY, origImage, null);
                this.getStore().putImage(ImageSpec.COLOR_Z_FLIPY, zImage, null);
                return PublishResult.SUCCESS;
            }
            default: {
                break;
            }
        }
        progressListener.error(ImageExportTask.STRINGS[3] + this.getProject().getDemoMode());
        return PublishResult.SUCCESS;
    }
    
    /**
     * Returns true as soon as one project item passes the image item's visibility check at the
     * project threshold.
     */
    public boolean hasVisibleItem() {
        final float bn = this.getProject().getVisibilityThreshold();
        final ImageItem bl = this.getImageItem();
        final Iterator<?> iterator = this.getProject().getItems().iterator();
        while (iterator.hasNext()) {
            if (bl.isVisible((Item) iterator.next(), bn)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void collectItems() {
        // Replaces any earlier task list, so each call starts from an empty list.
        this.tasks = new ArrayList<>();
        final geometry.Matrix4 transform = this.getImageItem().getTransform();
        final geometry.Point3 viewPoint = new geometry.Point3();
        // The view point starts as a default Point3 and is moved by the image item's transform
        // only when one exists.
        if (transform != null) {
            transform.transform(viewPoint);
        }
        final float threshold = this.getProject().getVisibilityThreshold();
        final ImageItem imageItem = this.getImageItem();
        // Two spec lists are fetched once: getSpecs(true) is used for group layers and
        // getSpecs(false) for all other items.
        final List list = this.getSpecs(false);
        final List list2 = this.getSpecs(true);
        final Iterator<?> iterator = this.getProject().getItems().iterator();
        while (iterator.hasNext()) {
            final Item item = (Item) iterator.next();
            if (!imageItem.isVisible(item, threshold)) {
                continue;
            }
            final RenderJob renderJob = this.createRenderJob(item, viewPoint, this.getFieldOfView());
            // Items whose render job comes back null are skipped without a task.
            if (renderJob != null) {
                final boolean group = item instanceof GroupLayer;
                final List specs = group ? list2 : list;
                // Group layers get layer index -2; other items share the image item's own layer
                // index.
                this.tasks.add(new ItemTask(renderJob, specs, group ? -2 : imageItem.getLayerIndex()));
            }
        }
        Log.logger.debug(this.tasks.size() + ImageExportTask.STRINGS[1] + this.getStore());
    }
    
    private PublishResult applyMask(@NonNull final ProgressListener progressListener) {
        final PublishResult publishResult;
        // Rendering must succeed before the depth buffer can be downloaded and read.
        if ((publishResult = this.render(progressListener)) != PublishResult.SUCCESS) {
            return publishResult;
        }
        progressListener.accept(10.0f, Messages.get(ImageExportTask.STRINGS[18], new Object[0]));
        // The depth buffer is copied back from the compute side; a failed download ends the step
        // with DL_BUFFERS.
        if (!this.getCompute().download(this.depthBuffer, true)) {
            return PublishResult.DL_BUFFERS;
        }
        if (this.getTarget() == null) {
            return PublishResult.UNPREPARED;
        }
        final BufferedImage bufferedImage = this.getTargetResult().getImage();
        // The ratio of output width to target width is used for both axes when sampling the depth
        // buffer.
        final float scale = (float) this.outputSize.width / bufferedImage.getWidth();
        for (int y = 0; y < bufferedImage.getHeight(); y++) {
            for (int x = 0; x < bufferedImage.getWidth(); x++) {
                // Maps the target pixel to a row-major index with a stride of outputSize.width;
                // with a width of 4000 and a scale of 2, pixel (10,3) reads index 6*4000+20, that
                // is 24020.
                final int offset = (int)(scale * y) * this.outputSize.width + (int)(x * scale);
                final float depth = this.depthBuffer.getData().get(offset);
                // pixels with a finite, non-zero depth belong to the mask
                bufferedImage.setRGB(x, y, depth != 0.0f && depth != Float.POSITIVE_INFINITY && depth != Float.NEGATIVE_INFINITY ? 65000 : 0);
            }
        }
        // The finished mask is pushed to the image item's mask view.
        this.getImageItem().getMaskView().update(this.getTargetResult().getImage());
        return PublishResult.SUCCESS;
    }
    
    @Override
    public void configure(final boolean b) {
        // Detaches this task before the base class applies the configuration.
        this.detach(this);
        super.configure(b);
    }
    
    @Nullable
    public imaging.Bitmap getTargetResult() {
        // Builds a new bitmap from the target texture through the factory on each call, or returns
        // null when there is no target.
        return (this.getTarget() == null) ? null : imaging.ImageFactory.INSTANCE.toBitmap(this.getTarget());
    }
    
    @Override
    public void releaseTarget(final imaging.Holder<BufferedImage> holder) {
        // The current image is cleared and the target's bitmap is released with the holder before
        // the base class releases its own share.
        this.currentImage = null;
        if (this.getTarget() != null) {
            this.getTargetResult().release(holder);
            this.setTarget(null);
        }
        super.releaseTarget(holder);
    }
    
    public boolean isSupported() {
        return false;
    }
    
    @Override
    public imaging.DepthImage getCurrentImage() {
        return this.currentImage;
    }
    
    public imaging.Texture getTarget() {
        return this.target;
    }
    
    public void setTarget(@Nullable final imaging.Texture target) {
        this.target = target;
    }
    
    @Override
    public imaging.Bitmap getAlternateResult() {
        return null;
    }
    
    public imaging.DepthImage getLayerForMode(final boolean b) {
        // true selects the flipped Z depth layer, false the flipped original depth layer; both are
        // stored by applyAugmentation in the demo modes.
        return this.resolveLayer(b ? ImageSpec.DEPTH_Z_FLIPY : ImageSpec.DEPTH_ORIG_FLIPY);
    }
    
    @Nullable
    protected imaging.DepthImage resolveLayer(final ImageSpec imageSpec) {
        return this.getStore().getLayer(imageSpec, this);
    }
    
    @Override
    protected boolean acceptCurrentImage(final imaging.DepthImage image2) {
        return this.setCurrentImage(image2);
    }
    
    public PublishResult writeFormat(final ImageFormat imageFormat) {
        return this.writeToPath(imageFormat, this.getOutputPath());
    }
    
    public PublishResult writeToPath(final ImageFormat imageFormat, final Path path) {
        // getOutputPath gives null when the output directory cannot be created, which ends the
        // write with WRITE_FAILED.
        if (path == null) {
            return PublishResult.WRITE_FAILED;
        }
        // Variants are written in the order ORIG, Z, Z2.
        final OutputMode[] array = { OutputMode.ORIG, OutputMode.Z, OutputMode.Z2 };
        PublishResult publishResult = PublishResult.SUCCESS;
        final OutputMode[] array2 = array;
        for (int length = array2.length, i = 0; i < length; ++i) {
            final OutputMode outputMode = array2[i];
            if (this.getProject().isAborted()) {
                return PublishResult.ABORT;
            }
            // A failed variant is logged and marks the result WRITE_FAILED, but the remaining
            // variants are still written.
            if (!this.writeVariant(path, outputMode, imageFormat)) {
                Log.logger.error(ImageExportTask.STRINGS[25] + outputMode + ImageExportTask.STRINGS[23] + path);
                publishResult = PublishResult.WRITE_FAILED;
            }
        }
        return publishResult;
    }
    
    public Path getOutputPath() {
        final Path directory = this.getStore().getOutputDirectory();
        Path path = directory;
        // Directories.ensureExists must succeed; otherwise the error is logged and null is
        // returned instead of the directory.
        if (!Directories.ensureExists(directory)) {
            Log.logger.error(ImageExportTask.STRINGS[4] + directory);
            path = null;
        }
        return path;
    }
    
    protected boolean writeVariant(final Path path, final OutputMode outputMode, final ImageFormat imageFormat) {
        // Abort is checked before and after the depth write so a cancelled project writes as
        // little as possible.
        if (this.getProject().isAborted()) {
            return false;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // The depth layer of every variant is written through the flipped original depth spec with
        // the variant's layout.
        final boolean c = this.getStore().write(ImageSpec.DEPTH_ORIG_FLIPY.withLayout(outputMode), imageFormat);
        if (this.getProject().isAborted()) {
            return false;
        }
        // Z2 has no colour image to write
        final boolean c2 = outputMode == OutputMode.Z2 ? true : this.getStore().write(ImageSpec.COLOR_ORIG_FLIPY.withLayout(outputMode), imageFormat);
        // Logs the variant name and the time the writes took in milliseconds.
        Log.logger.debug(String.format(ImageExportTask.STRINGS[24], outputMode.name(), (int)(Log.elapsedSeconds(currentTimeMillis) * 1000.0)));
        // The variant succeeds only if both its depth and colour writes succeeded.
        return c2 && c;
    }
    
    static {
        // Fills the 26 entries of STRINGS from two packed parts, read one after the other.
        final String[] strings = new String[26];
        int n = 0;
        String data = "";
        int dataLength = data.length();
        // First segment length of the first part; the length of each later segment is read from
        // the character that follows the segment before it.
        int segmentLength = 33;
        int index = -1;
        int key = 71;
        boolean secondPart = false;
        while (true) {
            index++;
            // each segment is XOR-masked with the part key and a rolling key of seven values
            final char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int i = 0;
            do {
                final int mask;
                switch (i % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                // Each character is combined with the part key and the rolling value picked by its
                // position modulo 7.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[n++] = new String(chars).intern();
            index += segmentLength;
            if (index < dataLength) {
                // After a segment, index points at the character that holds the next segment's
                // length.
                segmentLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Once the first part is used up, decoding restarts on the second part with its own
            // first length and key; after the second part the loop ends.
            data = "";
            dataLength = data.length();
            segmentLength = 21;
            index = -1;
            key = 92;
            secondPart = true;
        }
        STRINGS = strings;
        // OUTPUT_PATH can only be built after STRINGS is assigned, because it reads entry 21.
        OUTPUT_PATH = Paths.get(ImageExportTask.STRINGS[21]);
    }
}
