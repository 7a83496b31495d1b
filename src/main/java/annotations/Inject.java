package annotations;

public @interface Inject {
}
