package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The validation history of the main view: the notes last given to each document and the documents whose
 * validation was linked to the workspace.
 */
public class ValidationActions {
	private final Map<String, String> notes = new LinkedHashMap<>();
	private final List<DocumentEntry> linked = new ArrayList<>();

	/** Keeps the current notes of the document. */
	public synchronized void updateNotes(DocumentEntry entry) {
		notes.put(entry.getIdentifier(), entry.getNotes());
		Log.logger.info("Notes of " + entry.getName() + " updated");
	}

	/** Links a validated document (once). */
	public synchronized void linkEntry(DocumentEntry entry) {
		if (!linked.contains(entry)) {
			linked.add(entry);
		}
		updateNotes(entry);
	}

	public synchronized String getNotes(DocumentEntry entry) {
		return notes.get(entry.getIdentifier());
	}
}
