package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import com.jogamp.opencl.CLMemory;

import b.PatchManager;
import b.Project;
import bench.ClBuffer;
import bench.ClContext;
import bench.ClDataType;
import geometry.Matrix4;
import org.jogamp.vecmath.Point2d;
import geometry.Point3;
import imaging.Bitmap;
import imaging.Holder;
import imaging.DepthImage;

/**
 * The export of an image source as seen from its image item: the depth image of the source is taken
 * ({@link #resolveLayerResult}), its depths are put on the OpenCL device ({@link #render}), each visible item of the
 * project is projected into a colour output and a depth output ({@link #projectItem}), the gaps are filled
 * ({@link #applyFilter}) and the layers are kept in a {@link LayerStore} that writes them. Subclasses make the
 * target image, collect the items and keep the current depth image.
 */
public abstract class BaseExportTask {

    /** The folder, in the source's folder, the exported files go to. */
    public static final String EXPORT_FOLDER = "export";

    protected final ImageSource source;
    private final ImageItem imageItem;
    private final LayerStore store;

    /** The size of the outputs (the depth image's, within the ORIG layout). */
    protected Dimension outputSize = new Dimension();
    protected PublishResult lastResult = PublishResult.UNKNOWN;
    /** The items to draw in this run. */
    protected List<ItemTask> tasks = new ArrayList<>();
    /** The depths of the current image on the OpenCL device. */
    protected ClBuffer<FloatBuffer> depthBuffer;

    private Project<?> project;
    private double fieldOfView = Math.PI / 2.0;
    private volatile boolean running;
    private volatile int progress;
    private Bitmap colorOutput;
    private DepthImage depthOutput;

    protected BaseExportTask(ImageSource source) {
        this.source = Objects.requireNonNull(source);
        Path file = source.getFolder().resolve(ImageSource.fileName(ImageSpec.COLOR_ORIG, source.getTitle(), true));
        this.imageItem = new ImageItem(file, null);
        imageItem.setImageSource(source);
        this.store = new LayerStore(source, source.getFolder().resolve(EXPORT_FOLDER));
    }

    /** Makes the target image of the run (see {@link #outputSize}); false when it cannot be made. */
    protected abstract boolean createBlankImage();

    /** Fills {@link #tasks} with the items to draw. */
    public abstract void collectItems();

    /** The depth image being exported. */
    public abstract DepthImage getCurrentImage();

    /** A second result image of the export, or null. */
    public abstract Bitmap getAlternateResult();

    /** Takes the depth image to export; false when it is refused. */
    protected abstract boolean acceptCurrentImage(DepthImage image);

    public ImageSource getSource() {
        return source;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public LayerStore getStore() {
        return store;
    }

    /** The project exported for (set, or else the project open in the patch manager). */
    public Project<?> getProject() {
        Project<?> p = project != null ? project : PatchManager.instance().getCurrent();
        if (p == null) {
            throw new IllegalStateException("No project to export " + source.getTitle() + " for");
        }
        return p;
    }

    public void setProject(Project<?> project) {
        this.project = project;
    }

    /** The horizontal opening angle of the view, in radians. */
    public double getFieldOfView() {
        return fieldOfView;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
    }

    /** The OpenCL context the depths are put on. */
    public ClContext getCompute() {
        return ClContext.getInstance();
    }

    public boolean isOclReady() {
        return getCompute().isAvailable();
    }

    public Bitmap getColorOutput() {
        return colorOutput;
    }

    public DepthImage getDepthOutput() {
        return depthOutput;
    }

    /** Drops the outputs, the items and the device memory of the last run. */
    public void disposeState() {
        tasks = new ArrayList<>();
        colorOutput = null;
        depthOutput = null;
        if (depthBuffer != null) {
            depthBuffer = getCompute().release(depthBuffer);
        }
        setProgress(0);
    }

    /**
     * Takes the depth image to export: the given one, or else the source's depth layer read over the project's depth
     * range. Null when there is none; UNPREPARED when it is refused.
     */
    protected PublishResult resolveLayerResult(DepthImage image) {
        DepthImage depth = image;
        if (depth == null) {
            Bitmap layer = source.getLayer(ImageSpec.DEPTH_ORIG);
            if (layer == null || !layer.isValid()) {
                Log.logger.debug("No depth layer for " + source.getTitle());
                return null;
            }
            depth = DepthImage.fromImage(layer.getImage(), getProject().getNearDepth(), getProject().getFarDepth());
        }
        return acceptCurrentImage(depth) ? PublishResult.SUCCESS : PublishResult.UNPREPARED;
    }

    /**
     * Prepares the run for the current depth image: the output size, the target image, an empty colour output and
     * depth output, and the depths on the OpenCL device.
     */
    protected PublishResult render(ProgressListener listener) {
        DepthImage current = getCurrentImage();
        if (current == null) {
            listener.error("No depth image to export for " + source.getTitle());
            return PublishResult.UNPREPARED;
        }
        setRunning(true);
        outputSize = new Dimension(Math.min(current.getWidth(), OutputMode.ORIG.maxWidth()),
                Math.min(current.getHeight(), OutputMode.ORIG.maxHeight()));
        store.setOriginalSize(outputSize);
        store.setDepthRange(getProject().getNearDepth(), getProject().getFarDepth());
        if (!createBlankImage()) {
            return PublishResult.UNPREPARED;
        }
        int w = outputSize.width;
        int h = outputSize.height;
        DepthImage depths = current.getWidth() == w && current.getHeight() == h ? current : current.resize(w, h);
        colorOutput = imaging.ImageFactory.INSTANCE.fromImage(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB));
        depthOutput = new DepthImage(w, h);
        try {
            depthBuffer = getCompute().createFloatBuffer(w * h, ClDataType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
        } catch (RuntimeException e) {
            listener.error("Cannot make the depth buffer: " + Log.describe(e));
            return PublishResult.UNPREPARED;
        }
        FloatBuffer data = depthBuffer.getBuffer();
        data.clear();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                data.put(depths.get(x, y));
            }
        }
        data.rewind();
        if (!getCompute().writeBuffer(depthBuffer, true)) {
            return PublishResult.DL_BUFFERS;
        }
        return getProject().isAborted() ? PublishResult.ABORT : PublishResult.SUCCESS;
    }

    /** The source layers an item is drawn from: a group only hides (depth), other items give colour too. */
    protected List<ImageSpec> getSpecs(boolean group) {
        if (group) {
            return Arrays.asList(ImageSpec.DEPTH_ORIG);
        }
        return Arrays.asList(store.selectSpec(new ImageSpec[] { ImageSpec.COLOR_ORIG, ImageSpec.GRAY_ORIG }), ImageSpec.DEPTH_ORIG);
    }

    /**
     * The projection of the item onto the output for a camera at the view point (oriented by the image item's
     * placement: x right, y up, looking along -z) with the given opening angle. The item is a square of its length
     * (1 when it has none) at the origin of its world transform. Null when it is behind the camera or off the image.
     */
    protected RenderJob createRenderJob(Item item, Point3 viewPoint, double fov) {
        Matrix4 world = item.getWorldTransform();
        Point3 camera = new Point3();
        world.transform(camera);
        Matrix4 placement = imageItem.getTransform();
        if (placement != null) {
            Matrix4 toCamera = placement.toMatrix(true);
            if (toCamera == null) {
                return null;
            }
            toCamera.transform(camera);
        } else {
            camera.sub(viewPoint);
        }
        double depth = -camera.z;
        if (depth <= 1e-6) {
            return null;
        }
        double w = outputSize.width;
        double h = outputSize.height;
        double focal = (w / 2.0) / Math.tan(fov / 2.0);
        double u = w / 2.0 + focal * camera.x / depth;
        double v = h / 2.0 - focal * camera.y / depth;
        double size = focal * (item.getLength() > 0.0 ? item.getLength() : 1.0) / depth;
        if (u + size / 2.0 < 0.0 || u - size / 2.0 > w || v + size / 2.0 < 0.0 || v - size / 2.0 > h) {
            return null;
        }
        return new RenderJob(item, u, v, new Point2d(size, size), (float) depth);
    }

    /**
     * Draws an item: over its square on the outputs, where it is nearer than what is drawn there, its depth goes into
     * the depth output and (unless it only hides) the source's colour there into the colour output. When the square
     * has more than {@code maxPixels} pixels, blocks of pixels take the colour of their first one.
     */
    protected PublishResult projectItem(ItemTask task, ProgressListener listener, long maxPixels) {
        if (colorOutput == null || depthOutput == null) {
            return PublishResult.UNPREPARED;
        }
        RenderJob job = task.getJob();
        BufferedImage color = colorOutput.getImage();
        BufferedImage sourceColor = task.drawsColor() ? sourceColor(task) : null;
        int w = depthOutput.getWidth();
        int h = depthOutput.getHeight();
        Point2d extent = job.getExtent();
        int x0 = Math.max(0, (int) Math.floor(job.getCenterX() - extent.x / 2.0));
        int x1 = Math.min(w, (int) Math.ceil(job.getCenterX() + extent.x / 2.0));
        int y0 = Math.max(0, (int) Math.floor(job.getCenterY() - extent.y / 2.0));
        int y1 = Math.min(h, (int) Math.ceil(job.getCenterY() + extent.y / 2.0));
        long area = (long) Math.max(0, x1 - x0) * Math.max(0, y1 - y0);
        if (area == 0L) {
            return PublishResult.SUCCESS;
        }
        int step = area > maxPixels ? (int) Math.ceil(Math.sqrt((double) area / Math.max(1L, maxPixels))) : 1;
        float depth = job.getDepth();
        for (int by = y0; by < y1; by += step) {
            if (getProject().isAborted()) {
                return PublishResult.ABORT;
            }
            for (int bx = x0; bx < x1; bx += step) {
                int rgb = sourceColor == null ? 0
                        : sourceColor.getRGB(Math.min(sourceColor.getWidth() - 1, bx * sourceColor.getWidth() / w),
                                Math.min(sourceColor.getHeight() - 1, by * sourceColor.getHeight() / h));
                for (int y = by; y < Math.min(y1, by + step); y++) {
                    for (int x = bx; x < Math.min(x1, bx + step); x++) {
                        if (depth < depthOutput.get(x, y)) {
                            depthOutput.set(x, y, depth);
                            if (sourceColor != null) {
                                color.setRGB(x, y, rgb);
                            }
                        }
                    }
                }
            }
            listener.accept(100f * (Math.min(y1, by + step) - y0) / (y1 - y0), null);
        }
        return PublishResult.SUCCESS;
    }

    private BufferedImage sourceColor(ItemTask task) {
        for (ImageSpec spec : task.getSpecs()) {
            if (spec.getFormat() != ColorKind.DEPTH) {
                Bitmap layer = source.getLayer(spec);
                if (layer != null && layer.isValid()) {
                    return layer.getImage();
                }
            }
        }
        return null;
    }

    /** Before the gaps are filled: the depths on the device are no longer needed, their memory is freed. */
    protected void beforeFilter() {
        if (depthBuffer != null) {
            depthBuffer = getCompute().release(depthBuffer);
        }
    }

    /** After the gaps are filled: the run is at its filtered stage. */
    protected void afterFilter() {
        setProgress(88);
    }

    /**
     * Fills one-pixel gaps of the outputs: a pixel nothing was drawn on, between two drawn pixels (left and right, or
     * above and below), takes their mean depth and the colour of the nearer one.
     */
    protected PublishResult applyFilter(DepthImage depth, BufferedImage image, ProgressListener listener) {
        int w = depth.getWidth();
        int h = depth.getHeight();
        DepthImage in = depth.resize(w, h);
        for (int y = 0; y < h; y++) {
            if (getProject().isAborted()) {
                return PublishResult.ABORT;
            }
            for (int x = 0; x < w; x++) {
                if (in.isSet(x, y)) {
                    continue;
                }
                int ax = x;
                int ay = y;
                int bx = x;
                int by = y;
                if (x > 0 && x < w - 1 && in.isSet(x - 1, y) && in.isSet(x + 1, y)) {
                    ax = x - 1;
                    bx = x + 1;
                } else if (y > 0 && y < h - 1 && in.isSet(x, y - 1) && in.isSet(x, y + 1)) {
                    ay = y - 1;
                    by = y + 1;
                } else {
                    continue;
                }
                float da = in.get(ax, ay);
                float db = in.get(bx, by);
                depth.set(x, y, (da + db) / 2f);
                if (image != null && x < image.getWidth() && y < image.getHeight()) {
                    image.setRGB(x, y, da <= db ? image.getRGB(ax, ay) : image.getRGB(bx, by));
                }
            }
        }
        listener.accept(86f, null);
        return PublishResult.SUCCESS;
    }

    /** Ends the run with the result: it is kept as the last result and the task stops running. */
    protected PublishResult finalizeResult(PublishResult result) {
        lastResult = result;
        setRunning(false);
        if (result == PublishResult.SUCCESS) {
            setProgress(90);
        } else {
            Log.logger.info("Export of " + source.getTitle() + " ended: " + result);
        }
        return result;
    }

    /** Sets the task up again; with {@code reset} the outputs and the kept layers are dropped (after a failure). */
    public void configure(boolean reset) {
        setRunning(false);
        if (reset) {
            disposeState();
            store.cleanup();
        }
    }

    /** The owner lets go of the image item: the locks on it are released. */
    public void detach(Object owner) {
        imageItem.unlockAll();
        Log.logger.debug(owner + " detached from " + imageItem.getName());
    }

    /** The holder lets go of the target: the colour output's pixels are released. */
    public void releaseTarget(Holder<BufferedImage> holder) {
        if (colorOutput != null) {
            colorOutput.release(holder);
            colorOutput = null;
        }
    }
}
