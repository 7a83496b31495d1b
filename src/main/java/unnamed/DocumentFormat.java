package unnamed;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The document formats the program reads and writes (MSZ, VSZ, RVM), and the edition (distribution) it runs as,
 * which decides the optional parts of the window.
 */
public enum DocumentFormat implements ItemType {
    MSZ("msz", "MSZ document"),
    VSZ("vsz", "VSZ document"),
    RVM("rvm", "RVM model");

    private static final Set<Distribution> FULL = EnumSet.of(Distribution.EXPERT);
    private static final Set<Distribution> EXTENDED = EnumSet.of(Distribution.EXPERT, Distribution.DISCOVERPLUS,
            Distribution.EDFAVANCEE);
    private static final Set<Distribution> LIMITED = EnumSet.of(Distribution.UNDEFINED, Distribution.DISTRIB);

    private static Distribution distribution = Distribution.UNDEFINED;

    private final String extension;
    private final String description;

    DocumentFormat(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Adds the file filter of this format to {@code filters} and its extension to {@code extensions}; with
     * {@code all}, the filters of every format.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void collectFilters(boolean all, List filters, List extensions) {
        for (DocumentFormat format : all ? values() : new DocumentFormat[] {this}) {
            filters.add(new FileNameExtensionFilter(format.description + " (*." + format.extension + ")",
                    format.extension));
            extensions.add(format.extension);
        }
    }

    /** Whether a document (its name or path) is of this format. */
    public boolean matches(Object info) {
        return info != null && String.valueOf(info).toLowerCase().endsWith("." + extension);
    }

    /** Sets the edition the program runs as (from its licence). */
    public static void configure(Distribution edition) {
        distribution = edition != null ? edition : Distribution.UNDEFINED;
    }

    public static Distribution getDistribution() {
        return distribution;
    }

    public static boolean isFull() {
        return FULL.contains(distribution);
    }

    public static boolean isExtended() {
        return EXTENDED.contains(distribution);
    }

    public static boolean isLimited() {
        return LIMITED.contains(distribution);
    }
}
