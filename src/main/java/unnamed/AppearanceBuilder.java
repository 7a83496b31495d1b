package unnamed;

public class AppearanceBuilder {
}
