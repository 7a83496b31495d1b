package unnamed;

/**
 * Something a fitted path or primitive must keep clear of or take into account (an existing item, or a candidate
 * marked to be excluded); the fitting code hands them on to the linkers and cost functions.
 */
public interface Obstacle {
}
