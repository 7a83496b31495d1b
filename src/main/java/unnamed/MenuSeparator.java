package unnamed;

/** A line between groups of entries of a context menu ({@link MenuEntry}'s default component is the line). */
public class MenuSeparator implements MenuEntry {
}
