package unnamed;

public class AppLauncher2 {
}
