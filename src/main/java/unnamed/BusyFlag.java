package unnamed;

public class BusyFlag {
}
