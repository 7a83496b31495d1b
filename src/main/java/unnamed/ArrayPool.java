package unnamed;

public class ArrayPool {
}
