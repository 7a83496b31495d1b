package text.source;

public class FileLoader {
}
