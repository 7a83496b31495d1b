package unnamed;

public class AppWindow {
}
