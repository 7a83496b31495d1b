package unnamed;

import java.util.function.Predicate;

import text.source.Mode;

/**
 * The modes a rendering runs in: its {@link RenderMode} and which point groups it draws. The colour-scheme mode of
 * the program ({@link #current()}) is kept here too.
 */
public class Modes implements Predicate<PointContainer> {
    private static volatile Mode current = Mode.DEFAULT;

    private final RenderMode renderMode;
    private final Predicate<? super PointContainer> filter;

    /** Draws every group in the given render mode. */
    public Modes(RenderMode renderMode) {
        this(renderMode, group -> true);
    }

    public Modes(RenderMode renderMode, Predicate<? super PointContainer> filter) {
        this.renderMode = renderMode;
        this.filter = filter;
    }

    public RenderMode getRenderMode() {
        return renderMode;
    }

    /** Whether the group is drawn. */
    @Override
    public boolean test(PointContainer group) {
        return group != null && filter.test(group);
    }

    /** The groups both these modes and the others draw. */
    public Modes restrictedTo(Predicate<? super PointContainer> other) {
        return new Modes(renderMode, group -> filter.test(group) && other.test(group));
    }

    /** The colour-scheme mode of the program. */
    public static Mode current() {
        return current;
    }

    public static void setCurrent(Mode mode) {
        current = mode != null ? mode : Mode.DEFAULT;
    }
}
