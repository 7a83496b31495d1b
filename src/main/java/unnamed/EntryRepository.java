package unnamed;

import java.util.List;

/** A keyed store of parsed entries (see {@link EntryStore}). */
public interface EntryRepository {

    /** The entry stored under {@code name} for the launch {@code entry}; null when there is none. */
    ParsedEntry findEntry(String name, LaunchInfo entry);

    /** Stores {@code entry}, replacing the one with the same key; returns it. */
    ParsedEntry putEntry(ParsedEntry entry);

    /** The stored entries in display order. */
    List<ParsedEntry> sortedEntries();
}
