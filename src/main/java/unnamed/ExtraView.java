package unnamed;

/** The extended view of accounts, where one account can be merged into another and split off again. */
public interface ExtraView {

    void merge(MainWindow window, StructureKeyframe account);

    void split(MainWindow window, StructureKeyframe account);
}
