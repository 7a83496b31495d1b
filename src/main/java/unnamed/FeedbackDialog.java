/*
 * Shows a modal dialog offering two choices: follow the renewal instructions or send a report. The
 * first copies license-supplied text to the system clipboard and opens the license's renew URL in
 * the browser. The second builds a mail URI from build, license and error details and passes it to
 * the desktop browser. The constructor stores the error text in details, then initLayout adds the
 * message, initContent adds both option groups through initOptions and initReportOption, and
 * initActions adds the OK button. All fixed text comes from the STRINGS table filled by the static
 * block, directly or as Messages2 keys.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class FeedbackDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	protected final JPanel contentPanel = new JPanel();

	public String details = "";

	protected final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Holds this dialog so the OK listener and copyAndOpen can close or hide the window.
	 */
	private JDialog dialog;

	/**
	 * Filled once by the static block with 61 entries, so every index used here must be below 61
	 * (the highest used is 60).
	 */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[61];
		int count = 0;
		// two blocks of length-prefixed segments, each char XOR-ed with the block key and a 7-entry mask
		String data = "";
		int length = data.length();
		// The first segment length is preset, and each later length is read from the character
		// just before its segment.
		int segmentLength = '$';
		int key = 50;
		boolean lastBlock = false;
		int pos = -1;
		// Each pass decodes the segment starting at pos + 1, then moves pos onto the length
		// character of the next segment; at the end of the first block the second block is loaded
		// with its own key and first length, and the loop stops after that block.
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 'a';
						break;
					case 1:
						mask = 0x0e;
						break;
					case 2:
						mask = 'S';
						break;
					case 3:
						mask = '-';
						break;
					case 4:
						mask = '>';
						break;
					case 5:
						mask = 'Y';
						break;
					default:
						mask = 'U';
				}
				// With key 50 at index 0 the character is XOR-ed with 50 ^ 97 = 83; the mask
				// repeats every 7 characters.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// More than 61 segments would overrun the array and throw while the class initializes.
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < length) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) break;
			data = "";
			length = data.length();
			segmentLength = '\u0013';
			pos = -1;
			key = 23;
			lastBlock = true;
		}
		STRINGS = decoded;
	}

	/**
	 * The subject is inserted unencoded while the other two values go through encodeParam, so a
	 * subject with spaces or reserved characters makes new URI throw URISyntaxException.
	 */
	public static void openMailto(String subject, String to, String content) throws IOException, URISyntaxException {
		String uri = String.format(STRINGS[29], subject, encodeParam(to),
				encodeParam(content));
		Desktop.getDesktop().browse(new URI(uri));
	}

	private static final String encodeParam(String param) {
		try {
			return URLEncoder.encode(param, STRINGS[14]).replace("",
					STRINGS[6]);
		} catch (UnsupportedEncodingException ueex) {
			// Wraps the checked exception so callers need not declare it.
			throw new RuntimeException(ueex);
		}
	}

	/**
	 * purchased selects the text variants, label and error end up in the report body, and license
	 * supplies the renew URL, clipboard text and product details.
	 */
	public FeedbackDialog(JDialog parent, boolean purchased, String label,
			String error, final License2 license) {
		super(parent);
		setResizable(false);
		setType(Type.UTILITY);
		setTitle(Messages2.getString(STRINGS[22]));
		dialog = this;
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		details = error;
		initLayout(purchased, label, license);

		// Runs after initLayout so the window is sized to the added components, which replaces the
		// size set by setBounds.
		pack();

		setLocationRelativeTo(parent);
	}

	protected void initLayout(boolean purchased, final String label,
			final License2 license) {
		setBounds(100, 100, 672, 425);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[52]);
		contentPanel.setLayout(
				new MigLayout("", STRINGS[1], STRINGS[50]));
		String message = "";
		message = Messages2.getString(STRINGS[39]);
		if (!purchased) message = Messages2.getString(STRINGS[57]);
		JLabel lblMsg = new JLabel(message);
		contentPanel.add(lblMsg, STRINGS[48]);

		initContent(purchased, label, license);

		initActions();
	}

	protected void initActions() {
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, STRINGS[2]);

		JButton okButton = new JButton(Messages2.getString(STRINGS[47]));
		okButton.setActionCommand(STRINGS[7]);
		// Disposing matches DISPOSE_ON_CLOSE, so OK and closing the window behave the same.
		okButton.addActionListener(event -> dialog.dispose());
		buttonPane.setLayout(new MigLayout("", STRINGS[17], STRINGS[54]));
		okButton.setIcon(
				IconLoader.loadIcon(STRINGS[24], STRINGS[4], 16));

		buttonPane.add(okButton, STRINGS[28]);

		getRootPane().setDefaultButton(okButton);
	}

	private void initContent(boolean purchased, final String label,
			final License2 license) {
		JLabel lblMsg1 = new JLabel(Messages2.getString(STRINGS[15]));
		contentPanel.add(lblMsg1, STRINGS[46]);

		initOptions(purchased, license);

		initReportOption(purchased, label, license);
	}

	protected void initOptions(boolean purchased, final License2 license) {
		JRadioButton rdbtnFollow = new JRadioButton(Messages2.getString(STRINGS[5]));
		// The button group keeps the two radio buttons exclusive; neither one enables or disables
		// the action buttons.
		rdbtnFollow.setSelected(true);
		buttonGroup.add(rdbtnFollow);
		contentPanel.add(rdbtnFollow, STRINGS[60]);

		// The same URL supplies the host shown in the button text and the page that copyAndOpen
		// opens.
		URL renewUrl = license.getRenewUrl(purchased);
		String path = STRINGS[30];
		StringBuilder sb = new StringBuilder(path);
		String btnTxt = sb.append(Messages2.getString(STRINGS[44])).append(STRINGS[21])
				.append(renewUrl.getHost()).append(STRINGS[18]).toString();
		JButton btnFollowInstructions = new JButton(btnTxt);
		btnFollowInstructions.setVerticalAlignment(SwingConstants.TOP);
		// The clipboard text is fetched from the license at click time, not while the layout is
		// built.
		btnFollowInstructions.addActionListener(
				event -> copyAndOpen(renewUrl, license.getClipboardText(purchased)));
		contentPanel.add(btnFollowInstructions, STRINGS[3]);

		JLabel lblNewLabel_2 = new JLabel(Messages2.getString(STRINGS[20]));
		contentPanel.add(lblNewLabel_2, STRINGS[8]);

		JLabel lblNewLabel = new JLabel(Messages2.getString(STRINGS[0]));
		contentPanel.add(lblNewLabel, STRINGS[9]);

		String append = Messages2.getString(STRINGS[33]);
		if (!purchased) append = Messages2.getString(STRINGS[35]);
		JLabel lblAppend = new JLabel(append);
		contentPanel.add(lblAppend, STRINGS[23]);

		JLabel lblAppendLink = new JLabel(Messages2.getString(STRINGS[13]));
		contentPanel.add(lblAppendLink, STRINGS[36]);

		String appendAdditional = Messages2.getString(STRINGS[38]);
		if (!purchased) appendAdditional = Messages2.getString(STRINGS[10]);
		JLabel additional = new JLabel(appendAdditional);
		contentPanel.add(additional, STRINGS[26]);
	}

	protected void copyAndOpen(URL url, String txt) {
		StringSelection s = new StringSelection(txt);
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The clipboard is set before any browser check, so the text is copied even when browsing
		// is unsupported or fails.
		c.setContents(s, null);

		URI uri;
		try {
			uri = url.toURI();

			Desktop desktop = null;
			if (Desktop.isDesktopSupported()) {
				desktop = Desktop.getDesktop();
			}
			// When there is no desktop or no browse support, the method returns quietly and the
			// dialog stays visible.
			if (desktop == null) return;
			if (!desktop.isSupported(Desktop.Action.BROWSE)) return;
			desktop.browse(uri);
			// Hides rather than disposes, and only after browse returned without an exception.
			dialog.setVisible(false);
		} catch (Exception e) {
			// URI conversion and browse failures are both logged here instead of being thrown.
			Log.logger.error(STRINGS[40] + e.getMessage());
		}
	}

	protected void initReportOption(boolean purchased, final String label,
			final License2 license) {
		JRadioButton radioButton_1 = new JRadioButton(Messages2.getString(STRINGS[19]));
		buttonGroup.add(radioButton_1);
		contentPanel.add(radioButton_1, STRINGS[56]);

		JLabel lblMsg3 = new JLabel(Messages2.getString(STRINGS[58]));
		contentPanel.add(lblMsg3, STRINGS[49]);

		String txt = Messages2.getString(STRINGS[43]);
		if (!purchased) txt = Messages2.getString(STRINGS[32]);
		JButton buttonReport = new JButton(txt);
		buttonReport.addActionListener(event -> sendReport(purchased, label,
				license));
		contentPanel.add(buttonReport, STRINGS[45]);

		JLabel lblMsg4 = new JLabel(Messages2.getString(STRINGS[55]));
		contentPanel.add(lblMsg4, STRINGS[42]);
	}

	protected void sendReport(boolean purchased, final String label,
			final License2 license) {
		// An update counts as pending whenever License2.getUpdateInfo returns non-null.
		boolean update = License2.getUpdateInfo() != null;
		try {
			String subject = STRINGS[12];
			String sb = purchased ? String.format(Messages2.getString(STRINGS[11]),
					license.getProductName())
					: String.format(Messages2.getString(STRINGS[34]),
							license.getProductName());
			// For example, purchased = true with update = true uses the same template as an
			// unpurchased license.
			if (purchased && update)
				sb = String.format(Messages2.getString(STRINGS[34]),
						license.getProductName());
			// The formatted template becomes the mail recipient passed to openMailto.
			String recipient = sb;
			String content = buildReportBody(purchased, label, license);
			openMailto(subject, recipient, content);
		} catch (IOException ioe) {
			// Failures are only logged; the dialog stays open and gives no other feedback.
			Log.logger.error(STRINGS[53] + ioe.getMessage());
		} catch (URISyntaxException urise) {
			Log.logger.error(STRINGS[27] + urise.getMessage());
		}
	}

	protected String buildReportBody(boolean purchased, final String label,
			final License2 license) {
		boolean update = License2.getUpdateInfo() != null;
		StringBuilder sb = new StringBuilder();
		// Purchased without an update gets only the first product line, unpurchased gets only the
		// second, and purchased with an update gets both.
		if (purchased) sb.append(
				String.format(Messages2.getString(STRINGS[31]), license.getProductName()));
		// a purchased license with an update pending also gets the second line
		if (!purchased || update)
			sb.append(String.format(Messages2.getString(STRINGS[51]),
					license.getProductName()));
		// Fixed sections follow in this order: build info and date, license info, license details,
		// the label, and the stored error details, each followed by STRINGS[37].
		sb.append(STRINGS[16]);
		sb.append(STRINGS[59]);
		sb.append(BuildInfo.getBuildInfo());
		sb.append("");
		sb.append(BuildInfo.getBuildDate());
		sb.append(STRINGS[37]);
		sb.append(license.getLicenseInfo());
		sb.append(STRINGS[37]);
		sb.append(license.getLicenseDetails());
		sb.append(STRINGS[37]);
		sb.append(STRINGS[25]);
		sb.append(label);
		sb.append(STRINGS[37]);
		sb.append(STRINGS[41]);
		sb.append(details);
		sb.append(STRINGS[37]);
		return sb.toString();
	}

}
