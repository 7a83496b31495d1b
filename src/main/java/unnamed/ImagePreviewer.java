package unnamed;

import annotations.NonNull;

import annotations.Nullable;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;

import imaging.ColorSpace;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class ImagePreviewer {

    public Point32 getTransform() {
        return this.transform;
    }

    public void setTransform(Point32 p) {
        this.transform = p;
    }

    private double getSkew() {
        return this.skew;
    }

    public Path getDestinationPath() {

        return this.outputDir.resolve(getTitle());
    }

    public Path getTargetPath() {

        return getDestinationPath().resolve(ImageItem.FILE_NAMING.fileName(getTitle(), true));
    }

    private static int tileSize;
    private static int blendMode;
    private static int borderSize;
    public int tileRows = -1;
    public boolean bordered = true;
    public boolean saveCopy = false;
    public int previewWidth = 4096;
    private String prefix = strings[33];
    @Nullable
    private ConfigReader progressTracker;
    private int renderCount = 0;
    float baseProgress;
    ImageItem document;
    @NonNull
    private Path outputDir;
    @NonNull
    private File sourceFile;
    private int pageNumber;
    @NonNull
    private String title;
    public ScanFormat settings;
    private String subFolder;
    public String label = "";
    public String description = "";
    public int rotation = 0;
    public String keywords = "";
    public Date date = new Date();
    private int compression = 0;
    private int mode = 1;
    private int opacity = 0xFF;
    public int largeImageThreshold = 35000;
    private double skew = -1.25;
    private static int minTileWidth;
    private Point32 transform = new Point32(0.0, 0.0, 0.0);
    private Vector3 basisX = new Vector3(1.0D, 0.0D, 0.0D);
    private Vector3 basisY = new Vector3(0.0D, 1.0D, 0.0D);
    private Vector3 basisZ = new Vector3(0.0D, 0.0D, 1.0D);
    public int minimumWidth = 5000;
    @NonNull
    private ProgressListener reporter = LoggingReporter.INSTANCE;
    private static String sessionId;
    private static final String[] strings;

    // decodes the string table from two packed blocks
    static {
        String[] decoded = new String[50];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        setSessionId("");
        int position = -1;
        int key = 46;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 71;
                        break;
                    }
                    case 1: {
                        mask = 105;
                        break;
                    }
                    case 2: {
                        mask = 64;
                        break;
                    }
                    case 3: {
                        mask = 19;
                        break;
                    }
                    case 4: {
                        mask = 75;
                        break;
                    }
                    case 5: {
                        mask = 73;
                        break;
                    }
                    default: {
                        mask = 31;
                        break;
                    }
                }
                chars[index] = ((char) (chars[index] ^ (key ^ mask)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 40;
            lastBlock = true;
        }
        strings = decoded;
        tileSize = 0;
        blendMode = 0;
        borderSize = 1024;
        minTileWidth = 128;
    }

    protected ImagePreviewer() {}

    public ImagePreviewer(int pageNumber, @NonNull String title, @NonNull ScanFormat settings, @NonNull File
            sourceFile, @NonNull Path outputDir) {
        this.prefix = strings[19];
        this.pageNumber = pageNumber;

        this.title = Objects.requireNonNull(title);
        this.sourceFile = Objects.requireNonNull(sourceFile);
        this.outputDir = Objects.requireNonNull(outputDir);
        this.settings = Objects.requireNonNull(settings);
        if (ObservableNode.getPool() == null) {
            setSessionId("");
        }
    }

    public ImagePreviewer(@NonNull ImageItem doc, @Nullable ProgressListener reporter) {
        this(doc.getPageNumber(), doc.getTitle(), doc.getScanFormat(), doc.getSourcePath().toFile(),
                doc.getDocumentPath().getParent());
        this.document = doc;
        this.keywords = ImageItem.keywordsOf(doc);
        this.bordered = true;
        this.saveCopy = false;
        this.previewWidth = 4096;
        this.minimumWidth = 4096;
        if (reporter != null) {
            this.reporter = reporter;
        }
        setTransform(new Point32(doc.getPosition()));
    }

    public ImagePreviewer(@NonNull ConfigReader params, @NonNull Path outputDir) {
        this.progressTracker = Objects.requireNonNull(params);
        this.pageNumber = params.getPageNumber();
        this.title = params.getTitle();
        this.outputDir = Objects.requireNonNull(outputDir);
        this.settings = params.getScanFormat();
        this.subFolder = "";

        this.sourceFile = this.progressTracker.getFile();
        if (getSessionId() == null) {
            ObservableNode.setPool(new ObservableNode[1]);
        }
    }

    public String getBaseName() {

        return FilenameUtils.getBaseName(this.sourceFile.getName());
    }

    public String getTitle() {

        return this.title;
    }

    @Nullable
    protected Dimension getImageSize() {

        return ImageSaver.readSize(this.sourceFile);
    }

    final void updateProgress(DocumentModel page, boolean subtask, float parentCount, float percentage, String
            status) {
        if (page == null) {
            return;
        }
        int progress = page.getProgress();
        float newProgress = progress;
        if (subtask) {
            newProgress = parentCount + percentage;
            if (getSessionId() == null) {
                newProgress += percentage;
            }
        } else {
            newProgress += percentage;
        }
        if (progress != (int) newProgress) {
            progress = (int) newProgress;
            page.setProgress(progress);
            if (this.progressTracker != null) {
                this.progressTracker.setProgress(progress);
                if (status != null) {
                    this.progressTracker.setStatus(status);
                }
            }
        }
    }

    public BufferedImage readImage(DocumentModel pi, float percentage, Rectangle region, boolean subtask) {
        BufferedImage bi = null;
        this.baseProgress = (pi != null ? pi.getProgress() : 0.0F);
        try (FileInputStream fis = new FileInputStream(this.sourceFile)) {
            ImageReader reader = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(this.sourceFile
                    .toString()).toUpperCase()).next();
            reader.setInput(ImageIO.createImageInputStream(fis), false);
            reader.addIIOReadProgressListener(new ReadListener(this, percentage, pi, subtask, reader));
            if (region == null) {
                bi = reader.read(0);
            } else {
                ImageReadParam param = reader.getDefaultReadParam();
                param.setSourceRegion(region);
                try {
                    bi = reader.read(0, param);
                } catch (Exception x) {
                    Log.logger.debug(Log.stackTrace(x));
                }
            }
            reader.removeAllIIOReadProgressListeners();
            if (reader.getInput() != null && reader.getInput() instanceof ImageInputStream) {
                ((ImageInputStream) reader.getInput()).close();
            }
            reader.dispose();
        } catch (Exception x) {
            Log.logger.error(Log.stackTrace(x));
            return null;
        }
        return bi;
    }

    public static ProgressRange[] createProgressRanges() {
        return new ProgressRange[]{
                new ProgressRange(0.00F, 1.00F),
                new ProgressRange(1.00F, 14.00F),
                new ProgressRange(14.00F, 20.00F),
                new ProgressRange(20.00F, 30.00F),
                new ProgressRange(30.00F, 70.00F, 50),
                new ProgressRange(70.00F, 85.00F),
                new ProgressRange(85.00F, 100.00F)
        };
    }

    public boolean renderPreview(@NonNull DocumentModel pi) {
        String session = getSessionId();
        ProgressBar bar = null;
        ProgressBar b = pi.getProgressBar();
        if (b != null) {
            ProgressRange range = b.getRange();
            if (range != null) {
                ProgressRange current = range.getNotifier().getRange();
                if (current == null) {
                    current = range;
                }
                bar = new ProgressBar(current, createProgressRanges());
            }
        }

        float subProgress = 0.01F;
        float imgProgress = 0.14F;
        float fsProgress = 0.05F;
        float tileProgress = 0.10F;
        float saveProgress = 0.69F;
        float startProgress = pi != null ? pi.getProgress() : 0;
        float d = 100 - startProgress;
        updateProgress(pi, false, 0, subProgress * d, strings[3]);
        if (bar != null) {
            bar.setStatus(new Label(strings[36]));
        }
        Dimension imageSize = getImageSize();
        ImageSource src = null;
        if (this.document != null) {
            src = this.document.getImageSource();
            if (src == null) {
                reporter.error(strings[25]);
                return false;
            }
            src.setSize(imageSize);
        }
        if (imageSize == null) {
            String errorStatus = strings[41] + this.sourceFile;
            reporter.error(errorStatus);
            updateProgress(pi, false, 0, -1, errorStatus);
            return false;
        }
        BufferedImage bi = null;
        if (imageSize.width >= this.largeImageThreshold) {
            bi = readSplitImage(pi, imgProgress, imageSize, bi);
        } else {
            bi = readWholeImage(pi, imgProgress, bi);
        }
        if (bi == null) {
            return false;
        }
        if (bar != null) {
            bar.setStatus(new Label(strings[38]));
        }
        Path destinationPath = getDestinationPath();
        AppPaths.ensureDirectory(destinationPath);
        Path tilesPath = destinationPath.resolve(strings[22]);
        AppPaths.ensureDirectory(tilesPath);
        int fsw = imageSize.width;
        int fsh = imageSize.height;
        Dimension fsDimension = new Dimension(imageSize);
        BufferedImage scaledImage = bi;
        if (this.saveCopy) {
            Path fsPath = tilesPath.resolve(this.title);
            Log.logger.debug(strings[37]);
            scaledImage = ImageSaver.scale(bi, this.previewWidth, this.previewWidth / 2);
            Log.logger.debug(strings[29]);
            boolean ok = ImageSaver.save(scaledImage, fsPath.toString() + this.prefix + this
                            .progressTracker.getFormat().getExtension(),
                    ImageFormat.JPG);
            Log.logger.debug(strings[18] + ok);
        }

        updateProgress(pi, false, 0, d * fsProgress, strings[6]);
        if (bar != null) {
            bar.setStatus(new Label(strings[14]));
        }
        int extTileWidth = borderSize - tileSize * 2;
        int ts = fsh / extTileWidth;
        this.tileRows = ts * 2;
        int sw = extTileWidth * this.tileRows;
        int sh = sw / 2;
        if (sw != fsw) {
            reporter.info(strings[24]);
            scaledImage = ImageSaver.scale(bi, sw, sh);
            Log.logger.debug(strings[23]);
            bi = scaledImage;
            BusyFlag.set(true);
            Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.logger.debug(strings[15]);
            BusyFlag.set(true);
            fsw = sw;
            fsh = sh;
            fsDimension.setSize(fsw, fsh);
        }

        updateProgress(pi, false, 0, d * tileProgress, strings[20]);
        if (bar != null) {
            bar.setStatus(new Label(strings[42]));
        }
        if (this.bordered) {
            BufferedImage eW = (tileSize == 0 ? null : ImageSaver.crop(bi, 0, 0, tileSize, fsh));
            BufferedImage eE = (tileSize == 0 ? null : ImageSaver.crop(bi, fsw - 1 - tileSize, 0,
                    tileSize, fsh));
            BufferedImage eWmirrored = eW != null ? ImageSaver.mirror(eW) : null;
            BufferedImage eEmirrored = eE != null ? ImageSaver.mirror(eE) : null;
            Log.logger.debug(strings[21]);
            this.baseProgress = pi != null ? pi.getProgress() : 0;
            d = 100 - this.baseProgress;
            int nTiles = this.tileRows * ts;
            ProgressNotifier notifier = null;
            if (bar != null) {
                ProgressRange range = bar.getRange();
                notifier = range.getNotifier();
                range.getNotifier().setTotal(nTiles);
            }
            // without a session id the first tile is written before the count is checked
            for (int t = 0; t < nTiles || (t == 0 && session == null); t++) {
                saveTile(bi, tileSize, this.tileRows, ts, t, tilesPath, this.subFolder, strings[48],
                        getTitle(), eWmirrored, eEmirrored);
                float tilePercent = (t * 100 / nTiles) * saveProgress;
                updateProgress(pi, true, this.baseProgress, tilePercent, "" + strings[30] + t);
                if (notifier != null) {
                    notifier.setStatus(new Label(String.format(strings[10], t + 1, nTiles)));
                }
            }
        }
        updateProgress(pi, false, 0, d * tileProgress, strings[31]);
        if (bar != null) {
            bar.setStatus(new Label(strings[27]));
        }
        int thumbWidth = minTileWidth * this.tileRows;
        if (imageSize.width <= this.minimumWidth) {
            thumbWidth = imageSize.width;
        }
        if (thumbWidth < this.minimumWidth) thumbWidth = this.minimumWidth;
        int thumbHeight = thumbWidth / 2;
        BusyFlag.set(true);
        reporter.info(strings[16]);
        scaledImage = ImageSaver.scale(bi, thumbWidth, thumbHeight);
        reporter.info(strings[44]);
        bi = scaledImage;
        scaledImage = null;
        BusyFlag.set(true);
        Runtime runtime = Runtime.getRuntime();
        runtime.freeMemory();
        runtime.gc();
        Log.logger.debug(strings[32]);
        BusyFlag.set(true);
        scaledImage = ImageSaver.resample(bi, thumbWidth, thumbHeight, blendMode);
        File file = tilesPath.resolve(Archive.of(this.sourceFile).resolveName(ImageSource.fileName(ImageSpec.COLOR_Z,
                this.title, true), true)).toFile();
        boolean ok = ImageSaver.write(scaledImage, file, ImageFormat.forFile(file));
        reporter.info(strings[17] + ok);
        scaledImage = null;
        int exportDepth = 0;
        String exportTransform = "";
        Matrix4 tfs = Defaults.compose(this.basisX, this.basisY, this.basisZ, this.transform);
        if (this.document != null) {
            this.document.setResolution(Resolution.UHD);
            this.document.setMatrix(tfs);
            src.setOriginalSize(imageSize);
            src.setSize(fsDimension);
            src.setTileRows(this.tileRows);
            src.setBorder(tileSize);
            src.setSkew(this.skew);
            src.setDepth(exportDepth);
            this.document.setTiled(true);
            src.setTileFormat(strings[11]);
            this.document.setCompression(this.compression);
            this.document.setMode(this.mode);
            this.document.setOpacity(this.opacity);
            this.document.setDescription(this.description);

            this.document.setLabel(new Deleter(this.label, Path.class));
            this.document.setDate(this.date);

            this.document.setBaseName(getBaseName());
            this.document.getProperties().set(strings[5], (Object) strings[34]);

            this.document.setDirty(false);
        }
        if (this.document == null || session == null) {
            Matrix4 mt = MatrixFactory.convert(tfs);
            ImageInfoExporter.export(this.pageNumber, Resolution.UHD, destinationPath.resolve(ImageItem.FILE_NAMING.fileName
                            (getTitle(), false)),
                    getTitle(), mt, imageSize, fsDimension, this.tileRows, tileSize, this.skew, exportDepth, true,
                    exportTransform, strings[39], this.compression, this.mode, this.opacity, this.description,
                    this.label, this.rotation, this.keywords, this.date, null, this.settings, getBaseName(), ColorSpace.UNDEFINED, null);
        }
        bi = null;
        subProgress = this.baseProgress;
        updateProgress(pi, true, subProgress, 100, strings[4]);

        if (bar != null) {
            bar.setStatus(new Label(strings[8]));
        }
        return true;
    }

    public BufferedImage readWholeImage(DocumentModel pi, float percent, BufferedImage bi) {
        try {
            bi = readImage(pi, percent, null, false);
            if (bi != null) {
                reporter.info(strings[9] + getBaseName());
                return bi;
            }
        } catch (Exception x) {
            Log.logger.error(Log.stackTrace(x));
        }
        reporter.error(strings[40] + getBaseName());
        return null;
    }

    @Deprecated
    public BufferedImage readSplitImage(DocumentModel pi, float percentage, Dimension imageSize, BufferedImage
            bi) {
        int w;
        int x;
        int h;
        Rectangle r;
        try {
            w = imageSize.width;
            h = imageSize.height;
            x = (int) (0.5D * w);

            r = new Rectangle(0, 0, x, h);
            Log.logger.info(strings[1]);

            BufferedImage image1 = bi = readImage(pi, percentage, r, false);
            if (bi == null) {
                reporter.error(strings[26]);
                bi = null;
                return null;
            }
            BusyFlag.set(true);
            bi = null;
            r = new Rectangle(x, 0, w - x, h);
            Log.logger.debug(strings[45]);

            BufferedImage image2 = bi = readImage(pi, percentage, r, false);
            if (bi == null) {
                reporter.error(strings[7]);
                bi = null;
                return null;
            }
            bi = null;
            BusyFlag.set(true);
            Log.logger.debug(strings[47]);
            bi = new BufferedImage(w, h, 1);
            BusyFlag.set(true);
            Graphics2D graphics = bi.createGraphics();
            AlphaComposite alphaChannel = AlphaComposite.getInstance(2, 1.0F);
            graphics.setComposite(alphaChannel);
            alphaChannel = null;
            RenderingHints renderingHints = new RenderingHints(RenderingHints
                    .KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, renderingHints.get(RenderingHints.KEY_INTERPOLATION));
            Log.logger.debug(strings[12]);
            graphics.drawImage(image1, 0, 0, x, h, null);
            BusyFlag.set(true);
            Log.logger.debug(strings[35]);
            graphics.drawImage(image2, x, 0, w - x, h, null);
            BusyFlag.set(true);
            graphics.dispose();
            graphics = null;
            Log.logger.debug(strings[46]);
            BusyFlag.set(true);
            image1 = null;
            image2 = null;
            Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.logger.debug(strings[32]);
            BusyFlag.set(true);
        } catch (Exception x2) {
            reporter.error(strings[13] + getBaseName());
            return null;
        }
        return bi;
    }

    public void saveTile(BufferedImage bi, int tileSize, int tileRows, int ts, int tn, Path fsPath, String subFolder, String
            prefix, String tileTitle, BufferedImage eWmirrored, BufferedImage eEmirrored) {
        int type = bi.getType();
        int sw2 = bi.getWidth() / tileRows;
        int tileY = tn / tileRows;
        int tileX = tn - tileRows * tileY;
        int x = (tileRows - 1 - tileX) * sw2;
        int y = (ts - 1 - tileY) * sw2;
        int extTileWidth = sw2 + 2 * tileSize;
        BufferedImage tile = null;
        Rectangle tileBounds = null;
        boolean isTileEdge = false;
        boolean isBorderEdge = false;
        boolean mirroredEdge = false;
        BufferedImage workTile;
        mirroredEdge = tileSize == 0 ? false :
                true;
        String cropEdge = "";
        if (mirroredEdge) {
            if (tileX == tileRows - 1) {
                cropEdge = strings[49];
                if (tileY != ts - 1) {
                    if (tileY != 0) {
                        tileBounds = new Rectangle(x, y - tileSize, extTileWidth - tileSize, extTileWidth);
                    } else {
                        tileBounds = new Rectangle(x, y - tileSize, extTileWidth - tileSize, extTileWidth
                                - tileSize);
                        isBorderEdge = true;
                    }
                } else {
                    tileBounds = new Rectangle(x, y, extTileWidth - tileSize, extTileWidth);
                }
                isTileEdge = true;
            } else if (tileX == 0) {
                cropEdge = strings[2];
                if (tileY != ts - 1) {
                    if (tileY != 0) {
                        tileBounds = new Rectangle(x - tileSize, y - tileSize, extTileWidth - tileSize,
                                extTileWidth);
                    } else {
                        tileBounds = new Rectangle(x - tileSize, y - tileSize, extTileWidth - tileSize,
                                extTileWidth - tileSize);
                        isBorderEdge = true;
                    }
                } else {
                    tileBounds = new Rectangle(x - tileSize, y, extTileWidth - tileSize, extTileWidth);
                }
                isTileEdge = true;
            } else {
                if (tileY != ts - 1) {
                    if (tileY != 0) {
                        tileBounds = new Rectangle(x - tileSize, y - tileSize, extTileWidth, extTileWidth);
                    } else {
                        tileBounds = new Rectangle(x - tileSize, y - tileSize, extTileWidth, extTileWidth
                                - tileSize);
                        isBorderEdge = true;
                    }
                } else {
                    tileBounds = new Rectangle(x - tileSize, y, extTileWidth, extTileWidth);
                }
            }
            tile = ImageSaver.crop(bi, tileBounds.x, tileBounds.y, tileBounds.width, tileBounds.height);
        } else {
            tileBounds = new Rectangle(x, y, extTileWidth, extTileWidth);
            isTileEdge = false;
            isBorderEdge = false;
            tile = ImageSaver.crop(bi, tileBounds.x, tileBounds.y, tileBounds.width, tileBounds.height);
        }
        tile = ImageSaver.mirror(tile);
        if (!isTileEdge && !isBorderEdge) {
            workTile = tile;
        } else {
            Object stripe = ImageSaver.pixelData(tile);
            workTile = new BufferedImage(extTileWidth, extTileWidth, type);
            int xc = 0;
            if (cropEdge.equals(strings[43])) {
                xc = tileSize;
            }
            workTile.getRaster().setDataElements(xc, 0, tile.getWidth(), tile.getHeight(), stripe);
            int yOffset = (tileY == ts - 1 ? y : y - tileSize);
            int height = extTileWidth;
            if (tileY == 0) {
                height = extTileWidth - tileSize;
            }
            xc = 0;
            BufferedImage frame = null;
            if (cropEdge.equals(strings[43])) {
                frame = ImageSaver.crop(eEmirrored, xc, yOffset, tileSize, height);
                x = 0;
            } else if (cropEdge.equals(strings[0])) {
                frame = ImageSaver.crop(eWmirrored, xc, yOffset, tileSize, height);
                x = extTileWidth - tileSize;
            }
            if (frame != null) {
                stripe = ImageSaver.pixelData(frame);
                workTile.getRaster().setDataElements(x, 0, tileSize, height, stripe);
            }
        }
        File tf = ImageSource.tilePath(tileY, tileX, fsPath, subFolder, prefix, tileTitle,
                ImageSpec.COLOR_ORIG_MIPMAP).toFile();
        ImageSaver.write(workTile, tf, ImageFormat.JPG);
    }

    public void incrementRenderCount() {
        this.renderCount += 1;
        Log.logger.info(strings[28] + renderCount);
    }

    public static void setSessionId(String sessionId) {
        ImagePreviewer.sessionId = sessionId;
    }

    public static String getSessionId() {
        return ImagePreviewer.sessionId;
    }
}
