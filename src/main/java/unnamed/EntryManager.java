package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The register of the workspace's documents (validations, imports) and the synchronisation table of the sync
 * dialog: one row per registered document with its change state against its file (new, outdated, deleted or
 * up to date). Rows whose selection box is cleared are ignored when the changes are confirmed.
 */
public class EntryManager {

	private static EntryManager instance;

	private final Map<Path, DocumentEntry> entries = new LinkedHashMap<>();
	private final List<DocumentEntry> rows = new ArrayList<>();
	private final DefaultTableModel model = new DefaultTableModel(columnNames(), 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == TableColumns.selectionColumn.index();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == TableColumns.selectionColumn.index() ? Boolean.class : Object.class;
		}
	};
	/** The synchronisation table. */
	public final JTable table = new JTable(model);

	public static synchronized EntryManager instance() {
		if (instance == null) {
			instance = new EntryManager();
		}
		return instance;
	}

	public static EntryManager getInstance() {
		return instance();
	}

	private static String[] columnNames() {
		return new String[] { TableColumns.selectionColumn.getName(), TableColumns.stateColumn.getName(),
				TableColumns.fileNameColumn.getName(), TableColumns.nameColumn.getName(),
				TableColumns.originColumn.getName(), TableColumns.dateColumn.getName(), TableColumns.idColumn.getName(),
				TableColumns.chargeColumn.getName(), TableColumns.projectNameColumn.getName(),
				TableColumns.projectIdColumn.getName(), TableColumns.initialStateColumn.getName(),
				TableColumns.originUserColumn.getName(), TableColumns.originDateColumn.getName(),
				TableColumns.importedIdColumn.getName(), TableColumns.filteredColumn.getName(),
				TableColumns.refreshColumn.getName(), TableColumns.ignoredColumn.getName() };
	}

	private static Path key(Path file) {
		return file.toAbsolutePath().normalize();
	}

	private static Path key(DocumentEntry entry) {
		return key(new File(entry.getFilePath()).toPath());
	}

	/** The registered document of the file, null when there is none. */
	public synchronized DocumentEntry findEntry(Path file) {
		return entries.get(key(file));
	}

	/** Registers a document (a new one is marked NEW until its changes are confirmed). */
	public synchronized void registerEntry(DocumentEntry entry) {
		if (entry.getChangeType() == null) {
			entry.setChangeType(ChangeType.NEW);
		}
		entries.put(key(entry), entry);
	}

	/** Keeps the changed data of a document (registering it when it is not yet). */
	public synchronized void storeEntry(DocumentEntry entry) {
		entry.setModificationDate(new Date());
		entries.put(key(entry), entry);
	}

	/** The state of a document against its file. */
	static ChangeType stateOf(DocumentEntry entry) {
		File file = new File(entry.getFilePath());
		if (!file.exists()) {
			return ChangeType.DELETED;
		}
		if (entry.getChangeType() == ChangeType.NEW) {
			return ChangeType.NEW;
		}
		Date changed = entry.getModificationDate();
		if (changed != null && file.lastModified() > changed.getTime()) {
			return ChangeType.OUTDATED;
		}
		return ChangeType.UP_TO_DATE;
	}

	/**
	 * Fills the table again with every registered document: the project name, and the custom name either
	 * appended to the document's name or in place of it.
	 */
	public synchronized void sync(String projectName, String customName, boolean append) {
		model.setRowCount(0);
		rows.clear();
		for (DocumentEntry entry : entries.values()) {
			String name = entry.getName();
			if (customName != null && !customName.isEmpty()) {
				name = append ? name + customName : customName;
			}
			Object[] row = new Object[model.getColumnCount()];
			row[TableColumns.selectionColumn.index()] = Boolean.TRUE;
			row[TableColumns.stateColumn.index()] = stateOf(entry);
			row[TableColumns.fileNameColumn.index()] = new File(entry.getFilePath()).getName();
			row[TableColumns.nameColumn.index()] = name;
			row[TableColumns.originColumn.index()] = entry.getOwnerName();
			row[TableColumns.dateColumn.index()] = entry.getModificationDate();
			row[TableColumns.idColumn.index()] = entry.getIdentifier();
			row[TableColumns.projectNameColumn.index()] = projectName;
			row[TableColumns.initialStateColumn.index()] = entry.getChangeType();
			row[TableColumns.originUserColumn.index()] = entry.getEditorName();
			row[TableColumns.originDateColumn.index()] = entry.getCreationDate();
			row[TableColumns.ignoredColumn.index()] = Boolean.FALSE;
			model.addRow(row);
			rows.add(entry);
		}
	}

	/** Takes the selection boxes of the table over: a cleared box marks its row as ignored. */
	public synchronized void commit() {
		int selection = TableColumns.selectionColumn.index();
		int ignored = TableColumns.ignoredColumn.index();
		for (int r = 0; r < model.getRowCount(); r++) {
			model.setValueAt(!Boolean.TRUE.equals(model.getValueAt(r, selection)), r, ignored);
		}
	}

	/** The number of rows of each change state (indexed by {@link ChangeType#index()}); ignored rows only when asked. */
	public synchronized int[] countChanges(boolean withIgnored) {
		int[] counts = new int[ChangeType.values().length];
		for (int r = 0; r < model.getRowCount(); r++) {
			if (!withIgnored && Boolean.TRUE.equals(model.getValueAt(r, TableColumns.ignoredColumn.index()))) {
				continue;
			}
			counts[((ChangeType) model.getValueAt(r, TableColumns.stateColumn.index())).index()]++;
		}
		return counts;
	}

	/**
	 * Confirms the changes of the rows not ignored, off the event thread: deleted documents leave the
	 * register, the others are up to date from now. Completes with true when something was confirmed.
	 */
	public CompletableFuture<Boolean> confirmAll() {
		commit();
		return CompletableFuture.supplyAsync(() -> {
			boolean changed = false;
			synchronized (this) {
				Date now = new Date();
				for (int r = 0; r < rows.size(); r++) {
					if (Boolean.TRUE.equals(model.getValueAt(r, TableColumns.ignoredColumn.index()))) {
						continue;
					}
					DocumentEntry entry = rows.get(r);
					ChangeType state = (ChangeType) model.getValueAt(r, TableColumns.stateColumn.index());
					if (state == ChangeType.DELETED) {
						entries.remove(key(entry));
						changed = true;
					} else if (state != ChangeType.UP_TO_DATE) {
						entry.setChangeType(ChangeType.UP_TO_DATE);
						entry.setModificationDate(now);
						changed = true;
					}
				}
			}
			return changed;
		});
	}

	/** Empties the table (the register stays). */
	public synchronized void clear() {
		model.setRowCount(0);
		rows.clear();
	}

	/** Shows the current state of each row again. */
	public synchronized void refresh() {
		for (int r = 0; r < rows.size(); r++) {
			model.setValueAt(stateOf(rows.get(r)), r, TableColumns.stateColumn.index());
		}
		SwingUtilities.invokeLater(table::repaint);
	}

	/** Fills the table again from the register when {@code reload}. */
	public synchronized void setLoading(boolean reload) {
		if (reload) {
			sync("", "", true);
		}
	}

	/** Hides the column at the given model position. */
	public void hideColumn(int modelIndex) {
		int view = table.convertColumnIndexToView(modelIndex);
		if (view < 0) {
			return;
		}
		TableColumn column = table.getColumnModel().getColumn(view);
		column.setMinWidth(0);
		column.setMaxWidth(0);
		column.setPreferredWidth(0);
	}
}
