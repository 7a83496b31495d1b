package unnamed;

/** Something that runs its command when one of its actions is chosen. */
@FunctionalInterface
public interface CommandHost {
    void execute();
}
