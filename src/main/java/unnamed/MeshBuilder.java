package unnamed;

public class MeshBuilder {
}
