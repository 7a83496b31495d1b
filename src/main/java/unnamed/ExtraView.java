package unnamed;

/** The extended view of accounts, where one account can be merged into another and split off again. */
public interface ExtraView {

    void merge(MainWindow window, Account2 account);

    void split(MainWindow window, Account2 account);
}
