package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Undecorated splash frame showing information about the app to launch and its progress
 */
public class SplashFrame extends JFrame implements StatusListener, KeyHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * The launcher
	 */
	private AppContext launcher = null;

	/**
	 * Shared instance, created when the class is loaded
	 */
	static Crypto resources;

	/**
	 * The ready check
	 */
	static boolean ready = false;

	/**
	 * The window progress bar
	 */
	private ProgressBar progressBar;

	/**
	 * The updates label
	 */
	private JLabel statusLabel;

	/**
	 * The drag start point used to move the frame onscreen
	 */
	static Point dragOrigin = null;

	/**
	 * Set the status message
	 * <p>
	 * {@inheritDoc}
	 *
	 * @see unnamed.StatusListener#setStatusText(String)
	 */
	@Override
	public void setStatusText(final String messageKey) {
		final String text = messageKey;
		statusLabel.setText(text + " ");
	}

	/**
	 * Update the progress bar
	 * <p>
	 * {@inheritDoc}
	 *
	 * @see unnamed.StatusListener#setProgress(double)
	 */
	@Override
	public void setProgress(final double completeness) {
		final int max = progressBar.getBar().getMaximum();
		final int min = progressBar.getBar().getMinimum();
		progressBar.getBar().setValue((int) (min + ((max - min) * completeness)));
	}

	/**
	 * Hide the launcher window
	 * <p>
	 * {@inheritDoc}
	 *
	 * @see unnamed.StatusListener#hideWindow()
	 */
	@Override
	public void hideWindow() {
		this.setVisible(false);
	}

	/**
	 * Instantiates a new splash frame
	 * <p>
	 *
	 * @param theLauncher the owner launcher
	 * @param windowTitle the window title
	 * @param info info about the app to launch
	 */
	public SplashFrame(final AppContext theLauncher, final String windowTitle,
			LaunchInfo info) {

		try {
			this.setIconImage(Toolkit.getDefaultToolkit().getImage(
					Crypto.getIconUrl()));

			launcher = theLauncher;

			final Container contentPane = this.getContentPane();
			setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
			setTitle(windowTitle);
			setUndecorated(true);

			// Allow dragging into place
			dragOrigin = null;
			addMouseListener(new PressListener(this));

			/**
			 * This handles mouse drag
			 */
			addMouseMotionListener(new DragListener(this));

			getContentPane().setLayout(new MigLayout("", strings[48], strings[35]));
			final JPanel upperPanel = new JPanel();
			upperPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			upperPanel.setBackground(UIManager.getColor(strings[33]));
			contentPane.add(upperPanel, strings[2]);
			upperPanel.setLayout(new MigLayout("", strings[39], strings[47]));

			final JPanel panelLabels = new JPanel();
			upperPanel.add(panelLabels, strings[3]);
			panelLabels.setLayout(new MigLayout("", strings[15], strings[36]));

			try {
				if (null == info) {
					Log.logger.error(strings[19]);
					System.exit(1);
				}
			} catch (final IllegalArgumentException iae) {
				throw iae;
			}

			final JLabel gameTitleLabel = new JLabel(info.getTitle());
			panelLabels.add(gameTitleLabel, strings[16]);
			gameTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
			gameTitleLabel.setFont(new Font(strings[24], Font.BOLD, 14));

			final JLabel gameVersionLabel = new JLabel(info.getProductName() + strings[25] + info.getVersion());
			panelLabels.add(gameVersionLabel, strings[20]);
			gameVersionLabel.setHorizontalAlignment(SwingConstants.CENTER);
			gameVersionLabel.setFont(new Font(strings[29], Font.BOLD, 14));

			final JLabel gameCategoryLabel = new JLabel(
					Messages2.getString(strings[40]) + strings[28] + info.getVersion());
			panelLabels.add(gameCategoryLabel, strings[30]);
			gameCategoryLabel.setHorizontalAlignment(SwingConstants.CENTER);
			gameCategoryLabel.setFont(new Font(strings[29], Font.BOLD, 14));

			final JPanel pnlAppInfo = new JPanel();
			upperPanel.add(pnlAppInfo, strings[23]);
			pnlAppInfo.setLayout(new MigLayout("", strings[9], strings[41]));

			final JLabel lblResources = new JLabel(Messages2.getString(strings[5]));
			pnlAppInfo.add(lblResources, strings[22]);
			lblResources.setFont(new Font(strings[6], Font.PLAIN, 10));

			final JLabel lblCache = new JLabel(launcher.getCacheLocation());
			pnlAppInfo.add(lblCache, strings[7]);
			lblCache.setFont(new Font(strings[21], Font.PLAIN, 10));

			final JLabel lblMods = new JLabel(Messages2.getString(strings[26]));
			pnlAppInfo.add(lblMods, strings[4]);
			lblMods.setFont(new Font(strings[21], Font.PLAIN, 10));

			final JLabel lblModsName = new JLabel(info.getModsName());
			pnlAppInfo.add(lblModsName, strings[43]);
			lblModsName.setToolTipText(lblModsName.getText());
			lblModsName.setFont(new Font(strings[21], Font.PLAIN, 10));
			lblModsName.setMaximumSize(new Dimension(430, 20));
			ComponentUtils.linkToPath(this,
					lblModsName,
					info.getModsPath());

			final JLabel lblLog = new JLabel(Messages2.getString(strings[32]));
			pnlAppInfo.add(lblLog, strings[12]);
			lblLog.setFont(new Font(strings[21], Font.PLAIN, 10));
			final Path path = launcher.getLogPath(info, false);
			final JLabel lblLogName = new JLabel(path.toString());
			pnlAppInfo.add(lblLogName, strings[31]);
			lblLogName.setToolTipText(lblLogName.getText());
			lblLogName.setFont(new Font(strings[21], Font.PLAIN, 10));
			lblLogName.setMaximumSize(new Dimension(430, 20));
			ComponentUtils.linkToPath(this,
					lblLogName,
					path);

			final JPanel titlePanel = new JPanel();
			titlePanel.setBorder(null);
			this.getContentPane().add(titlePanel, strings[38]);
			titlePanel.setLayout(new MigLayout("", strings[11], strings[44]));

			final JLabel logoLabel = new JLabel(""); //$NON-NLS-1$
			logoLabel.setIcon(Crypto.getLogo(false));
			titlePanel.add(logoLabel, strings[1]);

			final Locale loc = Messages2.getLocale();
			final String language = loc.getDisplayLanguage(loc);
			final JLabel lblLanguage = new JLabel();
			lblLanguage.setText(language);
			lblLanguage.setHorizontalAlignment(SwingConstants.LEFT);
			lblLanguage.setFont(new Font(strings[29], Font.ITALIC, 9));
			titlePanel.add(lblLanguage, strings[46]);

			final JLabel warningLabel = new JLabel();

			String warning = Messages.format(strings[37], new Object[0])
					+ launcher.getInstallation().getVersionInfo().getLabel() + strings[8]
					+ BuildInfo.getBuildInfo() + strings[8] + BuildInfo.getBuildDate();
			if (Feature.SafeMode.isEnabled()) {
				warning += strings[49] + Messages.format(strings[0], new Object[0])
						+ "";
			}
			warningLabel.setText(warning);

			warningLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			warningLabel.setFont(new Font(strings[29], Font.ITALIC, 9));
			titlePanel.add(warningLabel, strings[18]);

			final JPanel panel = new JPanel();
			this.getContentPane().add(panel, strings[14]);
			panel.setLayout(new MigLayout(strings[42], strings[45], strings[17]));

			statusLabel = new JLabel(strings[10]);
			statusLabel.setFont(new Font(strings[21], Font.ITALIC, 10));
			panel.add(statusLabel, strings[13]);

			progressBar = new ProgressBar();
			progressBar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			progressBar.getBar().setBounds(10, 260, 348, 18);
			panel.add(progressBar.getBar(), strings[27]);

			this.setSize(508, 375);
			this.pack();
			this.setLocationRelativeTo(null);

			if (Feature.TOUCH_SCREEN.isEnabled()) {
				setAlwaysOnTop(true);
				this.toFront();
			}
		} catch (IllegalArgumentException | SecurityException e1) {
			Log.logger.error(e1.getMessage());
			Log.logger.info(strings[34]);
			System.exit(0);
		}
	}

	/**
	 * Consumes every key event
	 * <p>
	 * {@inheritDoc}
	 *
	 * @see unnamed.KeyHandler#onKeyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public boolean onKeyPressed(final KeyEvent event) {
		return true;
	}

	private static final String[] strings;

	static {
		final String[] decoded = new String[50];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = '\u001e';
		int position = -1;
		int key = 80;
		boolean secondBlock = false;
		// Each block holds encoded chunks; the character after a chunk gives the next chunk length
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			// the first character is processed before the length is checked
			do {
				final int mask;
				switch (i % 7) {
					case 0:
						mask = 33;
						break;
					case 1:
						mask = 107;
						break;
					case 2:
						mask = 31;
						break;
					case 3:
						mask = 108;
						break;
					case 4:
						mask = 81;
						break;
					case 5:
						mask = 65;
						break;
					default:
						mask = 42;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				strings = decoded;
				resources = new Crypto();
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u000e';
			position = -1;
			key = 86;
			secondBlock = true;
		}
	}

}
