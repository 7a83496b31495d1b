/*
 * A modal dialog that edits a project's name, description, date, category and patch mode, and
 * drives that project through design, compile and publish using the shared PatchManager. The
 * constructor loads the project into the widgets, and listeners then record edits in the dirty and
 * hasPending flags. saveChanges writes the widgets back, and the publish button picks an action
 * from the project state. startPublish runs an asynchronous compile with runState at 1, and
 * exportProject copies the output directory to a chosen folder. refreshButtons and updateControls
 * recompute button labels and enablement after each change.
 */
package unnamed;

import b.Category;
import b.PatchManager;
import b.PatchMode;
import b.Project;
import b.ProjectState;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

/**
 * The dialog is registered as a key handler only while showAndGetChanged is blocked on it, and it
 * accepts every key event.
 */
public class PublishDialog extends JDialog implements KeyHandler {
	private static final String SUBFOLDER_NAME;
	private static final long serialVersionUID = 1L;

	private transient Project project;
	private JTextField nameField;
	private JTextArea descriptionArea;
	private JXDatePicker datePicker;
	private JComboBox<String> categoryBox;
	private JButton closeButton;
	private JButton saveButton;
	private JButton publishButton;
	/**
	 * Value returned by showAndGetChanged. saveChanges sets it to hasPending or dirty, and
	 * onPublishSuccess clears it.
	 */
	private boolean changed = false;
	private ProjectState projectState;
	private JComboBox<String> patchModeBox;
	private PatchMode patchMode;
	/**
	 * Takes the value 0 when idle, 1 while startPublish's run is in progress, and 2 after a
	 * compile or publish through setProjectState. A value of 1 disables most controls and makes
	 * exportProject and revertCompiled return false.
	 */
	private int runState = 0;
	private JLabel statusLabel;
	/**
	 * True while edits or a reset await saving; it enables the save button and keeps the publish
	 * button disabled.
	 */
	private boolean hasPending = false;
	/**
	 * True after any field edit and cleared by saveChanges; while it is set and no run is active,
	 * the close button is disabled.
	 */
	private boolean dirty = false;
	private JButton demoButton;
	/**
	 * PatchManager's wasSaved value captured before startPublish suspends the manager;
	 * restoreState puts it back.
	 */
	private boolean previousState;
	/**
	 * The 69 entries filled below supply dialog texts, MigLayout constraints, icon names and log
	 * messages by index.
	 */
	private static final String[] STRINGS;

	// Decodes the string table: two encoded blocks of length-prefixed segments, each XOR-masked.
	static {
		String[] table = new String[69];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = ')';
		int position = -1;
		int key = 123;
		boolean secondPass = false;
		while (true) {
			position++;
			// Each segment starts one character past the previous end, and the character at that
			// end gives the next segment's length.
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 22;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 65;
					break;
				case 4:
					mask = 125;
					break;
				case 5:
					mask = 30;
					break;
				default:
					mask = 23;
					break;
				}
				// The mask cycles through seven values by position in the segment and is combined
				// with the block's key before being applied.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			// The second block has its own starting length and key; the loop ends only after that
			// block is exhausted.
			if (secondPass) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = '\u001b';
			position = -1;
			key = 59;
			secondPass = true;
		}
		STRINGS = table;
		// chooseOutputPath resolves this same entry when the chosen folder equals the model's
		// output directory.
		SUBFOLDER_NAME = STRINGS[47];
	}

	public Project getProject() {
		return project;
	}

	/**
	 * Every field listener calls this method, so any edit forces a save before publishing. The
	 * demo button follows the patchMode field, which the patch mode listener refreshes just before
	 * calling here.
	 */
	private void enableEditing() {
		dirty = true;
		hasPending = true;
		saveButton.setEnabled(true);
		publishButton.setEnabled(false);
		demoButton.setEnabled(patchMode != PatchMode.DISABLED);
	}

	public PublishDialog(final Window parentWindow, final Project project) {
		super(parentWindow, Messages.format(STRINGS[44]), Dialog.ModalityType.APPLICATION_MODAL);
		this.project = project;
		getContentPane().setLayout(new MigLayout("", STRINGS[23], STRINGS[57]));

		final JLabel nameLabel = new JLabel(Messages.format(STRINGS[35]));
		getContentPane().add(nameLabel, STRINGS[8]);
		this.nameField = new JTextField();
		// The mode read here, before any widgets are built, is the one incremented at the end when
		// Counter is nonzero.
		final int mode = SettingsDialog.getMode();
		getContentPane().add(nameField, STRINGS[16]);

		final JLabel descriptionLabel = new JLabel(Messages.format(STRINGS[5]));
		getContentPane().add(descriptionLabel, STRINGS[38]);
		this.descriptionArea = new JTextArea();
		this.descriptionArea.setFont(descriptionLabel.getFont());
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		final JScrollPane descriptionScroll = new JScrollPane(descriptionArea);
		getContentPane().add(descriptionScroll, STRINGS[31]);

		final JLabel dateLabel = new JLabel(Messages.format(STRINGS[39]));
		getContentPane().add(dateLabel, STRINGS[63]);
		this.datePicker = new JXDatePicker();
		getContentPane().add(datePicker, STRINGS[62]);

		final JLabel categoryLabel = new JLabel(Messages.format(STRINGS[17]));
		getContentPane().add(categoryLabel, STRINGS[19]);
		// NONE is left out, so combo index i stands for Category.values()[i + 1].
		// getSelectedCategory and setCategory both depend on NONE being the first constant.
		final Vector<String> categories = new Vector<>(Category.values().length);
		for (final Category category : Category.values()) {
			if (category != Category.NONE) {
				categories.add(category.getLabel());
			}
		}
		this.categoryBox = new JComboBox<>(categories);
		getContentPane().add(categoryBox, STRINGS[30]);

		final JLabel patchModeLabel = new JLabel(Messages.format(STRINGS[21]));
		getContentPane().add(patchModeLabel, STRINGS[14]);
		// The order of these entries must match the indices in getSelectedPatchMode and
		// setPatchMode: 0 DISABLED, 1 DEMO_PATCH, 2 DEMO_HQ_FLATTEN.
		final Vector<String> patchModes = new Vector<>();
		patchModes.add(Messages.format(STRINGS[6]));
		patchModes.add(Messages.format(STRINGS[42]));
		patchModes.add(Messages.format(STRINGS[59]));
		patchModeBox = new JComboBox<>(patchModes);
		getContentPane().add(patchModeBox, STRINGS[15]);

		final JLabel statusCaption = new JLabel(Messages.format(STRINGS[36]));
		getContentPane().add(statusCaption, STRINGS[68]);
		this.statusLabel = new JLabel(STRINGS[9]);
		getContentPane().add(statusLabel, STRINGS[26]);

		this.demoButton = new JButton(Messages.format(STRINGS[67]));
		getContentPane().add(demoButton, STRINGS[49]);
		demoButton.addActionListener(e -> confirmAndStart());

		this.saveButton = new JButton();
		saveButton.setIcon(
				IconLoader.load(STRINGS[22], STRINGS[56], 12));
		getContentPane().add(saveButton, STRINGS[60]);

		this.publishButton = new JButton(Messages.format(STRINGS[28]));
		getContentPane().add(publishButton, STRINGS[32]);

		this.closeButton = new JButton();
		closeButton.setIcon(
				IconLoader.load(STRINGS[51], STRINGS[54], 12));
		getContentPane().add(closeButton, STRINGS[48]);

		pack();
		setLocationRelativeTo(parentWindow);

		// Loading runs before registerListeners, so filling the widgets from the project does not
		// mark the dialog as edited.
		transferFields(false);
		registerListeners();
		if (Counter.value() != 0) {
			SettingsDialog.setMode(mode + 1);
		}
	}

	/**
	 * Returns whether the user accepted BrushSettingsDialog for the selected mode, and
	 * startPublish aborts on false. On acceptance it releases the project from PatchManager,
	 * blocks closing through the window frame, and resets the project to DESIGN.
	 */
	private boolean confirmAndStart() {
		boolean accepted = BrushSettingsDialog.showForMode(SwingUtilities.getWindowAncestor(this),
				getSelectedPatchMode(), false);
		if (accepted) {
			persistProject();
			dirty = true;
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			resetToDesign();
			refreshButtons();
			updateControls();
		}
		return accepted;
	}

	/**
	 * Removes just this one project from PatchManager's project list, passing false as the second
	 * argument.
	 */
	public static void releaseProject(Project project) {
		PatchManager.instance().removeProjects(Arrays.asList(project), false);
	}

	private void persistProject() {
		releaseProject(this.project);
	}

	/**
	 * Clearing the output invalidates any compile, so the state returns to DESIGN with runState 0.
	 * Pending is set so the next updateControls enables save.
	 */
	private void resetToDesign() {
		hasPending = true;
		project.clearOutput();
		setProjectState(ProjectState.DESIGN, 0);
	}

	private void registerListeners() {
		ChangeListeners.addChangeListener(nameField, e -> {
			enableEditing();
		});
		ChangeListeners.addChangeListener(descriptionArea, e -> {
			enableEditing();
		});
		datePicker.addActionListener(e -> {
			enableEditing();
		});
		categoryBox.addActionListener(e -> {
			enableEditing();
		});
		patchModeBox.addActionListener(e -> {
			// Called for its side effect of updating the patchMode field, which enableEditing
			// reads for the demo button.
			getSelectedPatchMode();
			enableEditing();
		});
		saveButton.addActionListener(e -> {
			saveChanges();
		});
		publishButton.addActionListener(e -> {
			handlePublishAction();
		});
		closeButton.addActionListener(e -> {
			closeDialog();
		});
	}

	private void saveChanges() {
		// This is captured before dirty is cleared, so it reflects edits made since the last save.
		// transferFields then sets hasPending to the cleared dirty on both of its paths, which
		// disables save.
		changed = hasPending || dirty;
		project.clearOutput();
		dirty = false;
		transferFields(true);
		persistProject();
		project.commit();
	}

	/**
	 * The action depends on the project state. DESIGN starts a run, COMPILED exports, PUBLISHED
	 * goes back to COMPILED, and when the mode is nonzero the steps of the later states follow. If
	 * startPublish has set runState to 1, the export and revert that follow return at once.
	 */
	private void handlePublishAction() {
		int mode = SettingsDialog.getMode();
		switch (project.getState()) {
		case DESIGN -> {
			startPublish();
			if (mode == 0) {
				updateControls();
				return;
			}
			// continues as for a compiled project
			exportProject();
			revertCompiled();
			updateControls();
			return;
		}
		case COMPILED -> {
			exportProject();
			if (mode == 0) {
				updateControls();
				return;
			}
			revertCompiled();
			updateControls();
			return;
		}
		case PUBLISHED -> {
			revertCompiled();
			updateControls();
			return;
		}
		default -> {
			updateControls();
			return;
		}
		}
	}

	/**
	 * With no run active, the dialog is hidden, and a nonzero mode flag stops there. During a run,
	 * or with the flag at 0, PatchManager's pending set is cleared and runState returns to 0
	 * without hiding the dialog.
	 */
	private void closeDialog() {
		int mode = SettingsDialog.getModeFlag();
		if (this.runState != 1) {
			setVisible(false);
			if (mode != 0) {
				return;
			}
		}
		PatchManager.instance().clearPending();
		runState = 0;
	}

	/**
	 * Picks the publish label and icon from runState 1 first, then from the project state. With
	 * mode 0 each branch writes all four buttons and returns. With any other mode the cases fall
	 * through to the final block, which leaves the publish label empty.
	 */
	private void refreshButtons() {
		int mode = SettingsDialog.getMode();
		ProjectState state = getProjectState();
		String saveLabel = Messages.format(STRINGS[24]);
		String closeLabel = Messages.format(runState != 1 ? STRINGS[66] : STRINGS[45]);
		String publishLabel;
		ImageIcon publishIcon;
		if (runState == 1) {
			publishLabel = Messages.format(STRINGS[27]);
			publishIcon = IconLoader.load(STRINGS[37], STRINGS[40], 16);
			if (mode == 0) {
				this.publishButton.setText(publishLabel);
				this.publishButton.setIcon(publishIcon);
				saveButton.setText(saveLabel);
				closeButton.setText(closeLabel);
				demoButton.setIcon(IconLoader.load(STRINGS[11], STRINGS[3], 16));
				return;
			}
		}
		switch (state) {
		case DESIGN:
			publishLabel = Messages.format(STRINGS[41]);
			publishIcon = IconLoader.load(STRINGS[43], STRINGS[12], 16);
			if (mode == 0) {
				this.publishButton.setText(publishLabel);
				this.publishButton.setIcon(publishIcon);
				saveButton.setText(saveLabel);
				closeButton.setText(closeLabel);
				demoButton.setIcon(IconLoader.load(STRINGS[11], STRINGS[3], 16));
				return;
			}
			// falls through
		case COMPILED:
			publishLabel = Messages.format(STRINGS[53]);
			publishIcon = IconLoader.load(STRINGS[51], STRINGS[4], 16);
			if (mode == 0) {
				this.publishButton.setText(publishLabel);
				this.publishButton.setIcon(publishIcon);
				saveButton.setText(saveLabel);
				closeButton.setText(closeLabel);
				demoButton.setIcon(IconLoader.load(STRINGS[11], STRINGS[3], 16));
				return;
			}
			// falls through
		case PUBLISHED:
			publishLabel = Messages.format(STRINGS[34]);
			publishIcon = IconLoader.load(STRINGS[10], STRINGS[1], 16);
			if (mode == 0) {
				this.publishButton.setText(publishLabel);
				this.publishButton.setIcon(publishIcon);
				saveButton.setText(saveLabel);
				closeButton.setText(closeLabel);
				demoButton.setIcon(IconLoader.load(STRINGS[11], STRINGS[3], 16));
				return;
			}
			// falls through
		default:
			break;
		}
		publishLabel = "";
		publishIcon = IconLoader.load(STRINGS[64], "", 16);
		this.publishButton.setText(publishLabel);
		this.publishButton.setIcon(publishIcon);
		saveButton.setText(saveLabel);
		closeButton.setText(closeLabel);
		demoButton.setIcon(IconLoader.load(STRINGS[11], STRINGS[3], 16));
	}

	private Category getSelectedCategory() {
		// With no selection getSelectedIndex is -1, so this yields the first constant.
		return Category.values()[categoryBox.getSelectedIndex() + 1];
	}

	private ProjectState getProjectState() {
		return projectState;
	}

	/**
	 * Maps the combo index to a mode and stores it in patchMode. With the mode flag at 0, both
	 * demo entries give DISABLED, so the demo button stays off.
	 */
	private PatchMode getSelectedPatchMode() {
		int mode = SettingsDialog.getModeFlag();
		switch (patchModeBox.getSelectedIndex()) {
		case 1 -> {
			patchMode = PatchMode.DEMO_PATCH;
			if (mode == 0) {
				patchMode = PatchMode.DISABLED;
			}
		}
		case 2 -> {
			patchMode = PatchMode.DEMO_HQ_FLATTEN;
			if (mode == 0) {
				patchMode = PatchMode.DISABLED;
			}
		}
		default -> {
			patchMode = PatchMode.DISABLED;
		}
		}
		return patchMode;
	}

	private void setPatchMode(PatchMode mode) {
		int modeValue = SettingsDialog.getMode();
		// The cache is cleared only when the mode actually changes; setting the same mode again
		// keeps it.
		if (this.patchMode != mode) {
			PatchManager.instance().clearCache();
		}
		this.patchMode = mode;
		switch (patchMode) {
		case DEMO_PATCH -> {
			// With a nonzero mode value the combo shows the first entry even though the field
			// holds a demo mode.
			patchModeBox.setSelectedIndex(modeValue == 0 ? 1 : 0);
		}
		case DEMO_HQ_FLATTEN -> {
			patchModeBox.setSelectedIndex(modeValue == 0 ? 2 : 0);
		}
		default -> {
			patchModeBox.setSelectedIndex(0);
		}
		}
	}

	@Override
	public boolean acceptKey(KeyEvent e) {
		return true;
	}

	/**
	 * The dialog is application-modal, so setVisible blocks until it is hidden, and the key
	 * handler is registered only for that time.
	 */
	public boolean showAndGetChanged() {
		AppWindow.actionHandler().register(this);
		setVisible(true);
		AppWindow.actionHandler().unregister(this);
		return changed;
	}

	/**
	 * When forward is true, writes the widgets into the project and drops the state back to DESIGN
	 * if the project needs a redesign. With mode 0 it stops there. Otherwise, or when forward is
	 * false, it reloads every widget from the project.
	 */
	private void transferFields(boolean forward) {
		int mode = SettingsDialog.getMode();
		if (forward) {
			project.setName(nameField.getText());
			project.setDescription(descriptionArea.getText());
			project.setDate(datePicker.getDate());
			project.setCategory(getSelectedCategory());
			if (project.needsRedesign()) {
				setProjectState(ProjectState.DESIGN, 0);
			}
			project.setPatchMode(getSelectedPatchMode());
			if (mode == 0) {
				hasPending = dirty;
				refreshButtons();
				updateControls();
				return;
			}
		}
		nameField.setText(project.getName());
		descriptionArea.setText(project.getDescription());
		datePicker.setDate(project.getDate());
		setCategory(project.getCategory());
		patchMode = project.getPatchMode();
		setPatchMode(patchMode);
		// Passing the current runState keeps a reload from ending a run in progress.
		setProjectState(project.getState(), runState);
		hasPending = dirty;
		refreshButtons();
		updateControls();
	}

	private void setCategory(final Category category) {
		project.setCategory(category);
		// NONE's ordinal minus one gives -1, which leaves the combo with no selection.
		categoryBox.setSelectedIndex(category.ordinal() - 1);
	}

	/**
	 * Sets runState and the state on both the dialog and the project. The status label shows the
	 * state's own label only for PatchManager's current project with mode 0; otherwise it shows a
	 * fixed text.
	 */
	private void setProjectState(final ProjectState state, final int number) {
		int mode = SettingsDialog.getMode();
		this.runState = number;
		projectState = state;
		project.setState(projectState);
		if (project == PatchManager.instance().getCurrent()) {
			statusLabel.setText(projectState.getLabel());
			if (mode == 0) {
				return;
			}
		}
		statusLabel.setText(Messages.format(STRINGS[33]));
	}

	/**
	 * Example: with runState 0 and dirty true, both terms of the close expression are false, so
	 * close stays disabled until a save clears dirty.
	 */
	private void updateControls() {
		boolean enabled = this.runState != 1;
		ChangeListeners.setTreeEnabled(this, enabled);
		saveButton.setEnabled(enabled && hasPending);
		demoButton.setEnabled(enabled && patchMode != PatchMode.DISABLED);
		publishButton.setEnabled(project == PatchManager.instance().getCurrent() && enabled && !hasPending);
		closeButton.setEnabled(runState == 1 && !PatchManager.instance().isLocked() || enabled && !dirty);
	}

	/**
	 * Returns null when the user cancels, and a future resolving to SKIPPED when a run is already
	 * active. Any run already under way is cancelled and its pending set cleared first. A mode
	 * other than DEMO_HQ_FLATTEN is switched to it and must be confirmed and saved. Then
	 * PatchManager is suspended, runState becomes 1, and the run starts.
	 */
	private CompletableFuture<LoadStatus> startPublish() {
		if (runState == 1) {
			return CompletableFuture.supplyAsync(() -> LoadStatus.SKIPPED);
		}

		PatchManager patchManager = PatchManager.instance();
		if (patchManager.isRunning()) {
			Log.logger.error(STRINGS[25]);
			patchManager.cancel(true, true, this);
			patchManager.clearPending();
			patchManager.finishPending();
		}
		Set<Project> pending = patchManager.getPending();
		int optionCount = JOptionPane.showConfirmDialog(this,
				Messages.format(STRINGS[55], pending.size()),
				Messages.format(STRINGS[13], 3), JOptionPane.OK_CANCEL_OPTION);
		// Despite its name, the variable holds the option the user chose.
		if (optionCount != JOptionPane.OK_OPTION) {
			return null;
		}

		PatchMode selectedMode = getSelectedPatchMode();
		if (selectedMode != PatchMode.DEMO_HQ_FLATTEN) {
			setPatchMode(PatchMode.DEMO_HQ_FLATTEN);
			if (!confirmAndStart()) {
				return null;
			}
			saveChanges();
		}

		previousState = patchManager.wasSaved();
		patchManager.setSuspended(true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		runState = 1;
		transferFields(true);

		CompletableFuture<LoadStatus> future = patchManager.startRun(null);
		future = future.thenApplyAsync(result -> {
			int mode = SettingsDialog.getModeFlag();
			if (result == LoadStatus.SUCCESS) {
				onPublishSuccess();
				// With the mode flag at 0, revertToDesign still runs after a success, so the state
				// ends at DESIGN.
				if (mode != 0) {
					return result;
				}
			}
			revertToDesign();
			return result;
		}).exceptionally(t -> {
			Log.logger.error(STRINGS[65]);
			Log.logger.error(Log.stackTrace(t));
			// A runState of 2 means onPublishSuccess already set COMPILED, and that state is kept
			// when a later step throws.
			if (runState < 2) {
				revertToDesign();
			}
			return LoadStatus.SKIPPED;
		});
		return future;
	}

	private void revertToDesign() {
		setProjectState(ProjectState.DESIGN, 0);
		restoreState();
	}

	/**
	 * Marks the project compiled with no pending edits and undoes the suspension. The optional
	 * export is queued on the Swing event thread with invokeLater.
	 */
	private void onPublishSuccess() {
		setProjectState(ProjectState.COMPILED, 2);
		dirty = false;
		hasPending = false;
		project.reset();
		restoreState();
		changed = false;

		int choice = JOptionPane.showConfirmDialog(this, Messages.format(STRINGS[52]),
				Messages.format(STRINGS[7]), JOptionPane.YES_NO_OPTION);
		if (choice == JOptionPane.YES_OPTION) {
			SwingUtilities.invokeLater(() -> exportProject());
		}
	}

	/**
	 * Undoes startPublish's suspension and its block on closing the window, then redraws the
	 * controls and refreshes the manager.
	 */
	private void restoreState() {
		PatchManager.instance().setSuspended(previousState);
		persistProject();
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		refreshButtons();
		updateControls();
		PatchManager.instance().refresh();
	}

	/**
	 * Returns true only after the copy and the publish step succeed. The state becomes PUBLISHED
	 * before copying, and any exception sets it back to COMPILED, logs the error and reports the
	 * target path.
	 */
	private boolean exportProject() {
		if (runState == 1) {
			return false;
		}
		transferFields(true);

		Path targetPath = chooseOutputPath();
		if (targetPath == null) {
			return false;
		}

		PatchManager patchManager = PatchManager.instance();
		Path sourcePath = patchManager.getOutputPath();

		try {
			if (!FileUtils2.prepareDirectory(targetPath, true)) {
				return false;
			}
			setProjectState(ProjectState.PUBLISHED, 2);
			FileUtils.copyDirectory(sourcePath.toFile(), targetPath.toFile());
			patchManager.publishTo(targetPath);
			project.setPublishPath(targetPath);
		} catch (Exception e) {
			setProjectState(ProjectState.COMPILED, 2);
			Log.logger.error(
					STRINGS[18] + sourcePath + STRINGS[46] + targetPath);
			Log.logger.error(Log.stackTrace(e));
			persistProject();
			JOptionPane.showMessageDialog(null, STRINGS[29] + targetPath, "",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		refreshButtons();
		int result = JOptionPane.showConfirmDialog(null,
				Messages.format(STRINGS[0],
						STRINGS[58], STRINGS[2], targetPath),
				"", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		if (result == JOptionPane.YES_OPTION) {
			ComponentUtils.openPath(this, targetPath);
		}
		return true;
	}

	/**
	 * Moves the project to COMPILED and saves the widgets, except while a run is active.
	 */
	private boolean revertCompiled() {
		if (runState == 1) {
			return false;
		}
		setProjectState(ProjectState.COMPILED, 2);
		transferFields(true);
		return true;
	}

	/**
	 * Returns null when the project has no files, no model is selected, the chooser is cancelled,
	 * or the final path is unusable. The chooser opens at the base directory, falling back to the
	 * output directory when that is unset.
	 */
	public Path chooseOutputPath() {
		List<?> files = project.getFiles();
		if (files.isEmpty()) {
			return null;
		}

		ModelData model = (ModelData) AppContext.current().getSelection();
		if (model == null) {
			Log.logger.error(STRINGS[61]);
			return null;
		}

		Path baseDir = model.getBaseDir();
		Path outputDir = model.getOutputDir();
		if (Checks.isUnset(baseDir)) {
			baseDir = outputDir;
		}

		Path selected = FileChooser.choose(Messages.format(STRINGS[20]), baseDir, this);
		if (selected == null) {
			return null;
		}

		try {
			// The project name becomes the folder under the chosen directory; if resolving it
			// throws, a fixed name is used instead.
			selected = selected.resolve(project.getName());
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			selected = selected.resolve(STRINGS[50]);
		}

		// Example: choosing /a for a project named b, with output directory /a/b, resolves one
		// level deeper so the export does not land in the output directory.
		if (selected.equals(outputDir)) {
			try {
				selected = selected.resolve(STRINGS[47]);
			} catch (Exception e) {
				Log.logger.error(Log.stackTrace(e));
				return null;
			}
		}

		selected = PathResolver.normalize(selected);
		if (!FileUtils2.isUsable(selected)) {
			selected = null;
		}
		return selected;
	}

}
