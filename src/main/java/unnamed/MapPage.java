package unnamed;

import geometry.Point3;
import geometry.Size;

/**
 * One page of a map book: where its image and overlay files are, its name and id, the two hot spots the user set
 * (left on the page image, right on the overlay) and whether it was marked or changed.
 */
public class MapPage {
    public String id;
    public String name;
    public String label;
    /** Folder of the page, and its parent. */
    public String dir;
    public String parentDir;
    /** The page file, its folder and its path as the file tree knows it. */
    public String pagePath;
    public String parentDirOfPage;
    public String path;
    public String imagePath;
    public String overlayPath;
    public Size imageSize;
    public Size overlaySize;
    public Hotspot leftSpot;
    public Hotspot rightSpot;
    public Hotspot hotspot;
    public boolean marked;
    public boolean flagged;
    public boolean modified;

    /** Forgets the sizes read from the images of the page; they are read again when the page is shown. */
    public void release() {
        imageSize = null;
        overlaySize = null;
    }

    /**
     * The angle, in radians, of the line from hot spot {@code to} to hot spot {@code from} (NaN if a spot is
     * missing): how much the picture must turn for the two spots to lie level.
     */
    public static double angleBetween(Hotspot from, Hotspot to) {
        if (from == null || to == null || from.getPoint() == null || to.getPoint() == null) {
            return Double.NaN;
        }
        Point3 a = from.getPoint();
        Point3 b = to.getPoint();
        return Math.atan2(a.y - b.y, a.x - b.x);
    }

    @Override
    public String toString() {
        return name != null ? name : String.valueOf(id);
    }
}
