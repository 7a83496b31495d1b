package unnamed;

public enum FileDialogMode {
    OPEN_ONE, OPEN_MULTIPLE;
}
