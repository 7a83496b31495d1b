package unnamed;

import java.util.List;

/** Gives the items of a popup menu for the place it is opened at. */
public interface MenuProvider {

    List<MenuEntry> getMenuItems(MenuContext menuContext);
}
