package unnamed;

public class Attributes2 {
}
