package unnamed;

/** The starter of the entry table window: the same as {@link AppStarter}, for the class that makes it. */
public class EntryTableStarter extends AppStarter {
}
