package unnamed;

/**
 * The start of the program: {@link #launch} makes the controller the arguments ask for, runs the start on its
 * window (a controller is the {@link AppWindow} it drives) and ends the process with the result.
 */
public abstract class BaseApp {

    /** The controller for this start (a command-line one or the main window's). */
    protected abstract Controller createController(String[] args);

    /** Runs the start on the controller's window: settings, licence, project; returns how it ended. */
    protected abstract ExitCode execute(AppWindow win, String[] args);

    /** Ends the start with its result (a failure ends the process with the code as status). */
    protected abstract void exitWithCode(ExitCode exitCode);

    protected static void launch(BaseApp app, String[] args) {
        Controller controller = app.createController(args);
        AppWindow win = controller;
        ExitCode exitCode = app.execute(win, args);
        app.exitWithCode(exitCode);
    }
}
