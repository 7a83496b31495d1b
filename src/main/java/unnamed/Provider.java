package unnamed;

import java.util.List;

/** Gives the entries of a context menu for the place the menu opens at. */
public interface Provider {

    List<MenuEntry> createMenuItems(MenuContext context);
}
