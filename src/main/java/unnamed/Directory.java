package unnamed;

public class Directory {
}
