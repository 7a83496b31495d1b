package unnamed;

/** Formats of scan files the import accepts. PTX files need the first codec licence, E57 and panorama files the second. */
public enum ScanFormat {
    UNDEFINED,
    PTX,
    PANO,
    E57RGBBW;

    /** The format read by the first licensed codec. */
    public static ScanFormat primaryCodec() {
        return PTX;
    }

    /** The format read by the second licensed codec. */
    public static ScanFormat secondaryCodec() {
        return E57RGBBW;
    }

    /** True when {@code format} (a ScanFormat or its name) is read by the first codec. */
    public static boolean matchesPrimary(Object format) {
        return of(format) == PTX;
    }

    /** True when {@code format} (a ScanFormat or its name) is read by the second codec. */
    public static boolean matchesSecondary(Object format) {
        ScanFormat f = of(format);
        return f == E57RGBBW || f == PANO;
    }

    /** The format a value stands for: itself, or the constant whose name it is (case ignored); UNDEFINED otherwise. */
    public static ScanFormat of(Object format) {
        if (format instanceof ScanFormat) {
            return (ScanFormat) format;
        }
        if (format != null) {
            for (ScanFormat f : values()) {
                if (f.name().equalsIgnoreCase(format.toString().trim())) {
                    return f;
                }
            }
        }
        return UNDEFINED;
    }
}
