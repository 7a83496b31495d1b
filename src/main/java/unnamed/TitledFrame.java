/*
 * Builds a titled frame that creates its key-shortcut helper from the stored editor config and
 * leaves the close button to its window listener.
 */
package unnamed;

import javax.swing.JFrame;

public class TitledFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	MapEditor config = null;

	private KeyShortcutInstaller mainPanel;

	public TitledFrame(MapEditor config, String title) {

		setTitle(title);
		// Must be assigned before initComponents, which hands config to the shortcut installer.
		this.config = config;
		initComponents();
		// The frame never closes on its own, so only window listeners react to the close button.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

	}

	private void initComponents() {
		mainPanel = new KeyShortcutInstaller(config);

		// add window listener
		addWindowListener(new WindowCloseListener(this));

	}
}
