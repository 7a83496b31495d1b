package unnamed;

/** The level of detail the 3D view is drawn with (VERY_LOW: the lightest, for slow machines). */
public enum ViewLevel {
    VERY_LOW,
    LOW,
    MEDIUM,
    HIGH
}
