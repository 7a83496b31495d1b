package unnamed;

/**
 * The events of the point-of-view (POV) windows and of the site/level views, sent through the program's event
 * dispatchers with a value.
 */
public enum PovEvent {
    SHOW_POV_WINDOW,
    BEFORE_CLOSE_POV_WINDOW,
    CLOSE_POV_WINDOW,
    APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL,
    APPLY_NODE_IN_SITE_LEVEL_COMPONENT,
    SET_ITEM_CREATE_MODE_CLASS,
    GROUP_SHARED,
    DELETE_ITEMS
}
