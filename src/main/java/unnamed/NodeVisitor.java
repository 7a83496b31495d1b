package unnamed;

/** Decides for each node of a tree whether it is taken (shown, copied, loaded). */
@FunctionalInterface
public interface NodeVisitor {
    boolean visit(Object node);
}
