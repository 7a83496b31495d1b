package unnamed;

/** The starter of the editor windows: the same as {@link AppStarter}, for the class that makes it. */
public class AppLauncher2 extends AppStarter {
}
