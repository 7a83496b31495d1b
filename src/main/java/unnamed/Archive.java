package unnamed;

public class Archive implements ArchiveInfo {
}
