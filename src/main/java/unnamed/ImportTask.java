package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * An import from a file that the user sets up through options: the file to read and the log text the task shows
 * (its problems or its report). {@link #start()} runs the import when the file is there, else reports the problems.
 */
public abstract class ImportTask {

    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private Path filePath;
    /** The text the task shows in its log field. */
    protected String logText = "";

    /** The file to import (null when none is chosen). */
    public Path getFilePath() {
        return filePath;
    }

    public void setFilePath(Path path) {
        Path previous = this.filePath;
        this.filePath = path;
        changes.firePropertyChange("filePath", previous, path);
    }

    public String getLogText() {
        return logText;
    }

    /** Sets the log text of the task; true when it was taken. */
    public boolean setPath(String value) {
        this.logText = value == null ? "" : value;
        return true;
    }

    /** True when no file is chosen. */
    public boolean isPathEmpty() {
        return filePath == null || filePath.toString().trim().isEmpty();
    }

    /** True when the chosen file is there and is a readable file. */
    public boolean pathExists() {
        return !isPathEmpty() && Files.isRegularFile(filePath) && Files.isReadable(filePath);
    }

    /** Tells the option listeners that the option's value changed from {@code previous}. */
    protected void fireOptionChanged(Option option, String previous) {
        changes.firePropertyChange(option == null ? null : option.name, previous, logText);
    }

    /** Runs the import when the file is there; otherwise puts the problems into the log text. */
    public boolean start() {
        if (!pathExists()) {
            reportProblems();
            return false;
        }
        return run();
    }

    /** Imports the file; true on success. */
    protected abstract boolean run();

    /** Puts what stops the import into the log text. */
    protected abstract void reportProblems();

    /** The options the user sets the task up with. */
    public abstract Stream<Option> streamOptions();

    public abstract String getTitle();

    /** The key the task's settings are kept under. */
    protected abstract String getKey();

    protected abstract String getLabel();
}
