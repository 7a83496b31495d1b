package unnamed;

public class AxisAngleSolver {
}
