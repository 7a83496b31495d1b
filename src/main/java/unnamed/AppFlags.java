package unnamed;

public class AppFlags {
}
