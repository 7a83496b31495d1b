package unnamed;

public class Element4 {
}
