package unnamed;

public class ImportWorker {
}
