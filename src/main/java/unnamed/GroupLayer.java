package unnamed;

/**
 * An item that stands for a group of items on one layer: an export draws it only into the depth output (it hides
 * what lies behind it but gives no colour) and on no layer of its own.
 */
public class GroupLayer extends Item {
}
