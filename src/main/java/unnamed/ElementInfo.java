package unnamed;

public abstract class ElementInfo {
}
