package unnamed;

public class ActionHandler2 {
}
