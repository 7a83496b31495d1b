package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The main view of the workspace: its panel, and the validation settings the validation dialog reads from it
 * (how documents are saved, and the history of validations).
 */
public class MainView extends JPanel {
	private static final long serialVersionUID = 1L;

	private DialogMode dialogMode = DialogMode.DEFAULT;
	private final ValidationActions validationActions = new ValidationActions();

	public MainView() {
		super(new BorderLayout());
	}

	public DialogMode getDialogMode() {
		return dialogMode;
	}

	public ValidationActions getValidationActions() {
		return validationActions;
	}

	/** The program window the view is shown in. */
	public AppWindow getWindow() {
		return AppWindow.getInstance();
	}
}
