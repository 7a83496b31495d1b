package unnamed;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * An attribute a tool bar adds to rows of type T: its kind and name, how its component description B is made for a
 * row, what it does on a row (with a target), and its state for a row.
 */
public class CustomAttribute<T extends RowModel, B> {

    private final AttributeKind kind;
    private final String name;
    private final Function<T, B> factory;
    private final BiFunction<T, Object, Boolean> action;
    private final Function<T, RowState> state;

    public CustomAttribute(AttributeKind kind, String name, Function<T, B> factory,
            BiFunction<T, Object, Boolean> action, Function<T, RowState> state) {
        this.kind = kind;
        this.name = name;
        this.factory = factory;
        this.action = action;
        this.state = state;
    }

    public AttributeKind getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    /** The component description (button) of the attribute for the row. */
    public B createButton(T row) {
        return factory.apply(row);
    }

    /** Runs the attribute's action on the row; true when done. */
    public boolean perform(T row, Object target) {
        return action != null && Boolean.TRUE.equals(action.apply(row, target));
    }

    public RowState getState(T row) {
        return state == null ? RowState.ENABLED : state.apply(row);
    }
}
