package unnamed;

/** The resolution level an image page is prepared and exported at (UHD: the tiled ultra-high-definition set). */
public enum Resolution {
    UHD
}
