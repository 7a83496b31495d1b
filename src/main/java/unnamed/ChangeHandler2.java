package unnamed;

public class ChangeHandler2 {
}
