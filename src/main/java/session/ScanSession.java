package session;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.vecmath.Point3d;

import geometry.Matrix4;
import text.source.ScanQuality;
import unnamed.AppPaths;
import unnamed.Defaults;
import unnamed.FileKind;
import unnamed.LoadStatus;
import unnamed.Log;
import unnamed.Plane;
import unnamed.ProgressReceiver;
import unnamed.Scan;
import unnamed.ScanFinder;
import unnamed.ScanPreview;
import unnamed.SceneNode;

/**
 * Import of one scan (a panorama image or a point of interest) into the scans folder: its name, kind, quality,
 * placement (transform) and texts. Saving copies the image next to a scene file ({@code name.scn}, a properties
 * file) that holds the rest; the scan is then known to {@link ScanFinder}. A session on an existing scan reads that
 * file back.
 */
public class ScanSession {

    private static final String SCENE_EXTENSION = SceneNode.FILE_TYPE.getExtension();
    private static final String ILLEGAL_NAME_CHARS = "\\/:*?\"<>|";

    private final Plane owner;
    private final Path directory;
    private final AtomicInteger runningTasks = new AtomicInteger();
    private Matrix4 transform;
    private FileKind fileKind;
    private ScanQuality quality;
    private String name;
    private boolean existing;
    private boolean autoPreview;
    private String description = "";
    private String destination = "";
    private Path imagePath;
    private SceneNode node;
    private Scan sourceScan;
    private volatile LoadStatus loadStatus = LoadStatus.UNKNOWN;

    private ScanSession(Plane owner, Path directory, Matrix4 transform, FileKind fileKind, ScanQuality quality,
            String name) {
        this.owner = owner;
        this.directory = directory;
        this.transform = transform != null ? new Matrix4(transform) : Defaults.identity();
        this.fileKind = fileKind;
        this.quality = quality;
        this.name = name == null ? "" : name;
    }

    /**
     * A session for the scan {@code name} on the plane {@code owner}, placed by {@code matrix}. With {@code existing}
     * the scan was saved before: its scene file is read back (its placement is then the saved one).
     */
    public static ScanSession create(Plane owner, Matrix4 matrix, FileKind fileKind, ScanQuality quality, String name,
            boolean existing) {
        Path dir = AppPaths.getDataDir().resolve("scans");
        if (owner != null && owner.getName() != null && !owner.getName().isEmpty()) {
            dir = dir.resolve(owner.getName());
        }
        ScanSession session = new ScanSession(owner, dir, matrix, fileKind, quality, name);
        if (existing) {
            session.existing = true;
            session.readSceneFile();
            session.node = new SceneNode();
            session.node.setTransform(session.transform);
        }
        return session;
    }

    private Path sceneFile() {
        return directory.resolve(name + SCENE_EXTENSION);
    }

    private void readSceneFile() {
        Path file = sceneFile();
        if (!Files.isRegularFile(file)) {
            return;
        }
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            Log.logger.error("Cannot read " + file + ": " + e.getMessage());
            return;
        }
        description = p.getProperty("description", "");
        destination = p.getProperty("destination", "");
        try {
            if (p.getProperty("kind") != null) {
                fileKind = FileKind.valueOf(p.getProperty("kind"));
            }
            if (p.getProperty("quality") != null) {
                quality = ScanQuality.valueOf(p.getProperty("quality"));
            }
        } catch (IllegalArgumentException e) {
            Log.logger.warn("Unknown kind or quality in " + file);
        }
        String image = p.getProperty("image", "");
        imagePath = image.isEmpty() ? null : directory.resolve(image);
        String[] values = p.getProperty("transform", "").trim().split("\\s+");
        if (values.length == 16) {
            double[] m = new double[16];
            for (int i = 0; i < 16; i++) {
                m[i] = Double.parseDouble(values[i]);
            }
            transform = new Matrix4();
            transform.set(m);
        }
    }

    /** True when the scan was saved before (its placement cannot be changed here). */
    public boolean isExisting() {
        return existing;
    }

    /** The folder the scan is saved to. */
    public Path getDirectory() {
        return directory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public FileKind getFileKind() {
        return fileKind;
    }

    public void setFileKind(FileKind fileKind) {
        this.fileKind = fileKind;
    }

    public ScanQuality getQuality() {
        return quality;
    }

    public void setQuality(ScanQuality quality) {
        this.quality = quality;
    }

    public void setTransform(Matrix4 transform) {
        this.transform = new Matrix4(transform);
        if (node != null) {
            node.setTransform(this.transform);
        }
    }

    /** When on, saving also writes a preview image of the scan at its quality. */
    public void setAutoPreview(boolean autoPreview) {
        this.autoPreview = autoPreview;
    }

    public ScanSession setDescription(String description) {
        this.description = description == null ? "" : description;
        return this;
    }

    public ScanSession setDestination(String destination) {
        this.destination = destination == null ? "" : destination;
        return this;
    }

    /** The scene node of the scan: there once the scan was saved. */
    public SceneNode getNode() {
        return node;
    }

    /** The scan the placement was taken from when saving (null before). */
    public Scan getSourceScan() {
        return sourceScan;
    }

    /** The scans placed so far (those the placement can be taken from). */
    public List<Scan> getScans() {
        return ScanFinder.all();
    }

    /** The files of {@link #getScans()}, in the same order. */
    public List<Path> getScanPaths() {
        List<Path> paths = new ArrayList<>();
        for (Scan s : getScans()) {
            paths.add(Path.of(s.getPath(false)));
        }
        return paths;
    }

    /** How many loads or saves of this session run now. */
    public int getRunningTasks() {
        return runningTasks.get();
    }

    /** How the last load or save ended. */
    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    /** True for an equirectangular panorama: twice as wide as high (within 1 %). */
    public static boolean isSupportedImage(BufferedImage image) {
        if (image == null || image.getHeight() <= 0) {
            return false;
        }
        double ratio = (double) image.getWidth() / image.getHeight();
        return Math.abs(ratio - 2.0) <= 0.02;
    }

    /**
     * True when {@code text} can name the scan: not blank and without characters a file name may not hold; with
     * {@code fileName} also no other scan of the folder may have it.
     */
    public boolean checkName(boolean fileName, String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        for (char c : text.toCharArray()) {
            if (ILLEGAL_NAME_CHARS.indexOf(c) >= 0 || c < ' ') {
                return false;
            }
        }
        if (fileName && !(existing && text.equals(name))) {
            return !Files.exists(directory.resolve(text + SCENE_EXTENSION));
        }
        return true;
    }

    /** Reads the saved image of the scan, scaled down to the width of its quality. */
    public CompletableFuture<ScanPreview> loadPreview() {
        runningTasks.incrementAndGet();
        return CompletableFuture.supplyAsync(() -> {
            try {
                ScanPreview preview = readPreview();
                loadStatus = preview.getStatus();
                return preview;
            } finally {
                runningTasks.decrementAndGet();
            }
        });
    }

    private ScanPreview readPreview() {
        if (imagePath == null || !Files.isRegularFile(imagePath)) {
            return ScanPreview.create(LoadStatus.UNPREPARED);
        }
        try {
            BufferedImage image = ImageIO.read(imagePath.toFile());
            if (image == null) {
                return ScanPreview.create(LoadStatus.UNPREPARED);
            }
            ScanPreview preview = ScanPreview.create(LoadStatus.UNKNOWN);
            preview.setImage(scaleToQuality(image));
            return preview;
        } catch (IOException e) {
            Log.logger.error("Cannot read " + imagePath + ": " + e.getMessage());
            return ScanPreview.create(LoadStatus.EXCEPTION);
        }
    }

    private BufferedImage scaleToQuality(BufferedImage image) {
        if (quality == null || image.getWidth() <= quality.getWidth()) {
            return image;
        }
        int width = quality.getWidth();
        int height = Math.max(1, (int) Math.round((double) image.getHeight() * width / image.getWidth()));
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }

    /**
     * Saves the scan in the background: the image file (or else the preview's image) is copied into the folder and
     * the scene file written; the scan is then placed. {@code sourceScan} is the scan the placement was taken from.
     * Null (status ABORT) when the name cannot be used or, unless {@code force}, a load or save still runs.
     */
    public CompletableFuture<Void> save(ScanPreview preview, File imageFile, Scan sourceScan, boolean force,
            ProgressReceiver progress) {
        if (!checkName(!existing, name) || (!force && runningTasks.get() > 0)) {
            loadStatus = LoadStatus.ABORT;
            return null;
        }
        this.sourceScan = sourceScan;
        runningTasks.incrementAndGet();
        return CompletableFuture.runAsync(() -> {
            try {
                progress.setTitle(name);
                write(preview, imageFile, progress);
                loadStatus = LoadStatus.SUCCESS;
            } catch (IOException | RuntimeException e) {
                loadStatus = LoadStatus.EXCEPTION;
                progress.error("Cannot save " + name + ": " + e.getMessage());
            } finally {
                runningTasks.decrementAndGet();
                progress.accept(1f, "");
            }
        });
    }

    private void write(ScanPreview preview, File imageFile, ProgressReceiver progress) throws IOException {
        Files.createDirectories(directory);
        if (imageFile != null) {
            Path target = directory.resolve(name + "." + FilenameUtils.getExtension(imageFile.getName()));
            if (!target.equals(imageFile.toPath())) {
                Files.copy(imageFile.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
            }
            imagePath = target;
        } else if (preview != null && preview.getImage() != null && imagePath == null) {
            imagePath = directory.resolve(name + ".png");
            ImageIO.write(preview.getImage(), "png", imagePath.toFile());
        }
        progress.accept(0.5f, imagePath == null ? "" : imagePath.getFileName().toString());
        if (autoPreview && imagePath != null) {
            ScanPreview made = readPreview();
            if (made.isLoaded()) {
                ImageIO.write(made.getImage(), "png", directory.resolve(name + "_preview.png").toFile());
            }
        }
        Properties p = new Properties();
        p.setProperty("name", name);
        p.setProperty("description", description);
        p.setProperty("destination", destination);
        if (fileKind != null) {
            p.setProperty("kind", fileKind.name());
        }
        if (quality != null) {
            p.setProperty("quality", quality.name());
        }
        p.setProperty("image", imagePath == null ? "" : imagePath.getFileName().toString());
        p.setProperty("source", sourceScan == null ? "" : sourceScan.getPath(false));
        StringBuilder m = new StringBuilder();
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                m.append(transform.getElement(r, c)).append(' ');
            }
        }
        p.setProperty("transform", m.toString().trim());
        try (OutputStream out = Files.newOutputStream(sceneFile())) {
            p.store(out, "scan " + name);
        }
        Scan scan = new Scan(null, name, imagePath != null ? imagePath.toFile() : sceneFile().toFile(), directory);
        scan.setOwner(owner);
        Point3d position = new Point3d();
        transform.get(position);
        ScanFinder.register(scan, position);
        node = new SceneNode();
        node.setTransform(transform);
        existing = true;
    }
}
