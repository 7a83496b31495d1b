package unnamed;

/** Where the hovered part was found: in the 3D scene or in a 2D (plan) view. */
public enum HoverScope {
    SCENE,
    PLAN
}
