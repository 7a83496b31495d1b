package unnamed;

/** A step of the camera along one of its own axes (x right, y up, looking along -z). */
public enum MoveDirection {
    MOVE_LEFT(-1, 0, 0),
    MOVE_RIGHT(1, 0, 0),
    MOVE_UP(0, 1, 0),
    MOVE_DOWN(0, -1, 0),
    MOVE_FORWARD(0, 0, -1),
    MOVE_BACKWARD(0, 0, 1);

    final int dx;
    final int dy;
    final int dz;

    MoveDirection(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }
}
