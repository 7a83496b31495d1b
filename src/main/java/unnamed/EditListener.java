package unnamed;

public interface EditListener {
}
