package unnamed;

public abstract class BaseDockable {
}
