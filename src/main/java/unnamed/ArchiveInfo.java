package unnamed;

public interface ArchiveInfo {
}
