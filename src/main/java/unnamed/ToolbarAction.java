package unnamed;

/** Actions that toolbars dispatch to their host. */
public enum ToolbarAction {
    SET_ITEM_CREATE_MODE_CLASS,
    APPLY_NODE_IN_SITE_LEVEL_COMPONENT,
    SHOW_POV_WINDOW
}
