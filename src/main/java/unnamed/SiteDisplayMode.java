package unnamed;

/** How sites are shown in the views; the last two need the site analysis to have run. */
public enum SiteDisplayMode {
    DEFAULT(0),
    DISPLAY_SITES(1),
    DISPLAY_SITE_AREAS(2),
    DISPLAY_ATTACHED_SITE_LOCAL_AREAS(3),
    DISPLAY_NEAREST_SITE_LOCAL_AREAS(4);

    private final int index;

    SiteDisplayMode(int index) {
        this.index = index;
    }

    /** Position of the mode's button (1..4); 0 for the default mode, which has none. */
    public int getIndex() {
        return index;
    }
}
