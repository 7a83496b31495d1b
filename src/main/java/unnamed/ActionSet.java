package unnamed;

public class ActionSet {
}
