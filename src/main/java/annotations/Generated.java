package annotations;

public @interface Generated {
}
