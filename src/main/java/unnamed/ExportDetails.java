package unnamed;

/** The details of an export that a notification reports about (a plain notification has none). */
public interface ExportDetails {
}
