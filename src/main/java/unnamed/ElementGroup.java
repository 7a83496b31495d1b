package unnamed;

public class ElementGroup {
}
