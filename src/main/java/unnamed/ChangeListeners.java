package unnamed;

public class ChangeListeners {
}
