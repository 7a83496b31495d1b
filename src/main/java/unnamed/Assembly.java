package unnamed;

public class Assembly {
}
