package unnamed;

/** How serious a line of an import log is; the level is the one the log stores (see ActionSet). */
public enum Severity {
    INFO(ActionSet.INFO), WARNING(ActionSet.WARNING), ERROR(ActionSet.ERROR);

    private final int level;

    Severity(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
