package unnamed;

/** An account held by a household: its id and name. */
public interface MoneyRecord {

    String getId();

    String getName();
}
