package unnamed;

/** A task shared by the import dialogs that works on the formats of the chosen files. */
public interface FormatBase extends Runnable {
}
