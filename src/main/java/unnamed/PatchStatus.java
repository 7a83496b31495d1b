package unnamed;

import text.source.ScanQuality;

/**
 * The resolution class of a panorama image: NONE, then one class per {@link ScanQuality}, in the same order.
 */
public enum PatchStatus {
    NONE(null),
    LOW(ScanQuality._2K),
    MEDIUM(ScanQuality._4K),
    HIGH(ScanQuality._8K);

    private final ScanQuality quality;

    PatchStatus(ScanQuality quality) {
        this.quality = quality;
    }

    public ScanQuality getQuality() {
        return quality;
    }

    /** The highest class whose image height the given one reaches (LOW for smaller images). */
    public static PatchStatus forHeight(int height) {
        PatchStatus best = LOW;
        for (PatchStatus s : values()) {
            if (s.quality != null && height >= s.quality.getHeight()) {
                best = s;
            }
        }
        return best;
    }
}
