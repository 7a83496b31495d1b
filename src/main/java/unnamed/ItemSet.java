package unnamed;

public class ItemSet {
}
