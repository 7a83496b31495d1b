package unnamed;

/**
 * What a record editor describes: the record it edits. Saving looks up the item registered for it
 * ({@link RecordFactory#toItem(Object)}).
 */
public interface Description {
}
