package unnamed;

/**
 * The pass a shape's scene nodes are built for: the shapes themselves, or the overlay drawn on top of them (guides,
 * markers). A shape adds its faces in the first and its overlay nodes in the second.
 */
public enum RenderPass {
    SHAPES,
    OVERLAY
}
