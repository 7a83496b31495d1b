package unnamed;

public class ImportHelper {
}
