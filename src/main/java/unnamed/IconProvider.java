package unnamed;

import java.nio.file.Path;

import javax.swing.Icon;

/** Something shown in a list with a title, an icon (at a size) and the path it stands for. */
public interface IconProvider {
    String getTitle();

    Path getPath();

    Icon getIcon();

    /** The icon at the given size in pixels. */
    Icon getIcon(int size);
}
