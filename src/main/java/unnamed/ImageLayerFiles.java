package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

import imaging.Bitmap;
import imaging.ConvertMode;

/**
 * The layers of an image on disk: each layer spec (colour/grey/depth, layout, flips) is an image file beside the
 * image, named {@code <base>_<format>_<layout>[_fx][_fy].png}; a layer read once is kept until it is reloaded.
 */
public class ImageLayerFiles {
    private final Path image;
    private final Map<ImageSpec, Bitmap> layers = new HashMap<>();

    public ImageLayerFiles(Path image) {
        this.image = image;
    }

    /** The file of the layer {@code spec} of the image. */
    public Path layerPath(ImageSpec spec) {
        StringBuilder name = new StringBuilder(FilenameUtils.getBaseName(image.getFileName().toString()));
        name.append('_').append(spec.getFormat()).append('_').append(spec.getLayout());
        if (spec.isFlipX()) {
            name.append("_fx");
        }
        if (spec.isFlipY()) {
            name.append("_fy");
        }
        return image.resolveSibling(name.append(".png").toString().toLowerCase(Locale.ROOT));
    }

    public Path getPath(ImageSpec spec) {
        return layerPath(spec);
    }

    /** The layer {@code spec} as read before (or read now). */
    public Bitmap getBitmap(ImageSpec spec) {
        return convert(spec, ConvertMode.NONE);
    }

    /** The image of the layer {@code spec}; null when its file is missing or unreadable. */
    public BufferedImage readImage(ImageSpec spec) {
        return getBitmap(spec).getImage();
    }

    /** The layer {@code spec} made from an image: converted to the layer's pixel type, flipped as it says. */
    public BufferedImage deriveImage(ImageSpec spec, BufferedImage source) {
        BufferedImage converted = ImageSaver.convert(source, spec.getLayout().getType(), spec.getLayout().getDepth());
        if (!spec.isFlipX() && !spec.isFlipY()) {
            return converted;
        }
        int w = converted.getWidth();
        int h = converted.getHeight();
        BufferedImage out = new BufferedImage(w, h, converted.getType());
        Graphics2D g = out.createGraphics();
        try {
            g.drawImage(converted, spec.isFlipX() ? w : 0, spec.isFlipY() ? h : 0, spec.isFlipX() ? -w : w,
                    spec.isFlipY() ? -h : h, null);
        } finally {
            g.dispose();
        }
        return out;
    }

    /** The layer {@code spec} of the image (not valid when its file is missing or unreadable). */
    public synchronized Bitmap convert(ImageSpec spec, ConvertMode mode) {
        if (mode == ConvertMode.RELOAD) {
            layers.remove(spec);
        }
        return layers.computeIfAbsent(spec, s -> Bitmap.read(layerPath(s)));
    }
}
