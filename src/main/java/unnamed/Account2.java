package unnamed;

public class Account2 {
}
