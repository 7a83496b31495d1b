package unnamed;

/** How two filter criteria are joined. */
public enum LogicOperator {
    L_AND,
    L_OR
}
