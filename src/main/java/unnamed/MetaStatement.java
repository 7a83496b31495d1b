package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A meta statement of a model: its kind and its arguments. */
public class MetaStatement implements MetaElement {
    private final ElementKind kind;
    private final List<Argument> arguments = new ArrayList<>();

    public MetaStatement(ElementKind kind, String... arguments) {
        this.kind = kind;
        Arrays.stream(arguments).map(Argument::new).forEach(this.arguments::add);
    }

    public ElementKind getKind() {
        return kind;
    }

    public List<Argument> getArguments() {
        return Collections.unmodifiableList(arguments);
    }
}
