package unnamed;

/** The starter of the object table window: the same as {@link AppStarter}, for the class that makes it. */
public class ObjectTableStarter extends AppStarter {
}
