package unnamed;

/** The starter of the table edit dialog: the same as {@link AppStarter}, for the class that makes it. */
public class MainWindowTask extends AppStarter {
}
