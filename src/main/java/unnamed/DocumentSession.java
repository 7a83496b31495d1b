package unnamed;

public abstract class DocumentSession {
}
