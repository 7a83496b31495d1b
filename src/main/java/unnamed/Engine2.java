package unnamed;

public class Engine2 {
}
