package unnamed;

public class HeaderWriter {
}
