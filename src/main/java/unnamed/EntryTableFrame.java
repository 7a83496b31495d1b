/*
 * A Swing frame that lists the waypoints of one Plan in an eight-column editable table, with every
 * caption and layout constraint taken from a static label array. That array is built once at class
 * load by XOR-decoding two packed blocks, so it is ready before any constructor runs. The
 * constructor lays out the panels, fills one row per waypoint and attaches a focus listener and a
 * table mouse handler. Both dialog buttons only hide the frame.
 */
package unnamed;

import b.Project;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class EntryTableFrame extends JFrame implements KeyHandler, MouseListener {

	/**
	 * Set to a two-int array during class initialization; the constructor reads it only to decide
	 * the first loop check.
	 */
	private static int[] keySeed;

	private final JPanel contentPanel;
	private JTextField searchField;
	private JTable table;

	private Project source = null;
	private Plan group = null;

	private DefaultTableModel tableModel;
	/**
	 * Both maps start empty, and this class only hands them out through getters.
	 */
	private HashMap<String, NamedKind> nodeMap = new HashMap<String, NamedKind>();
	private HashMap<String, Plan> groupMap = new HashMap<String, Plan>();

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new EntryTableStarter());
	}

	public Project getSource() {
		return source;
	}

	public void setSource(Project source) {
		this.source = source;
	}

	public HashMap<String, NamedKind> getNodeMap() {
		return nodeMap;
	}

	public HashMap<String, Plan> getGroupMap() {
		return groupMap;
	}

	public List<Household> getItems() {
		return source.getItems();
	}

	/**
	 * Create the frame.
	 */
	public EntryTableFrame(Project source, Plan selectedGroup) {

		// Labels are indexed 0 to 22, matching the 23 slots filled by the static initializer.
		setTitle(labels[2]);
		setAlwaysOnTop(true);
		int[] seed = getKeySeed();
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", labels[9], labels[18]));
		// Receives the constructor argument, which is the same object assigned to the field a few
		// lines below.
		addWindowFocusListener(new FocusRefresher(this, source));

		JPanel panel = new JPanel();
		contentPanel.add(panel, labels[15]);
		panel.setLayout(new MigLayout("", labels[22], labels[1]));

		this.source = source;
		this.group = selectedGroup;

		panel.add(new JLabel(selectedGroup.getName()), labels[4]);

		int[] seedCopy = seed;

		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, labels[0]);

		int[] loopSeed = seedCopy;

		contentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "", //$NON-NLS-1$
				TitledBorder.CENTER, TitledBorder.TOP, null, null));

		Object[] columnNames2 = new Object[] { labels[11],
				labels[21], labels[20], labels[14],
				labels[8], labels[3], labels[10],
				labels[13] };

		// Null data gives an empty model with eight columns; rows are added by the waypoint loop.
		tableModel = new EditableTableModel(this, (Object[][]) null, columnNames2);

		table = new EntryTable(this, tableModel);
		// when no key seed is set, the first element is taken without checking hasNext()
		for (Iterator<Waypoint> iterator = selectedGroup.getWaypoints().iterator(); loopSeed == null
				|| iterator.hasNext(); loopSeed = new int[2]) {
			// After the first pass loopSeed is always a fresh non-null array, so from then on only
			// hasNext() ends the loop.
			Waypoint p = iterator.next();
			int index = p.getIndex();
			
			double x = p.getPosition().x;
			double y = p.getPosition().y;
			double z = p.getPosition().z;
			double heading = p.getHeading();
			String modelName = p.getModelName();
			long tot = p.getTime();
			String time = Formats.formatTime(tot);
			String notes = p.getNotes();

			// Values must follow the column order of columnNames2; heading is converted from
			// radians to degrees, so π/2 shows as 90.0.
			Object[] data = new Object[] { index, x, y, z, heading * 180 / Math.PI, modelName, time, notes };
			tableModel.addRow(data);
		}

		scrollPane.setViewportView(table);
		table.addMouseListener(new EntryTableMouseHandler(this));
		JPanel dialogPanel = new JPanel();
		contentPanel.add(dialogPanel, labels[19]);
		JButton applyButton = new JButton(labels[6]);
		// Hiding keeps the frame and its table alive, so it can be shown again without rebuilding.
		applyButton.addActionListener(e -> {
			setVisible(false);
		});

		dialogPanel.setLayout(new MigLayout("", labels[17], labels[5]));

		dialogPanel.add(applyButton, labels[12]);

		JButton btnHelp = new JButton(labels[16]);
		btnHelp.addActionListener(e -> {
			setVisible(false);
		});
		dialogPanel.add(btnHelp, labels[7]);
	}

	@Override
	public boolean handleKey(final KeyEvent event) {

		final int keyCode = event.getKeyCode();

		// VK_CONTROL falls through into default, so every key code returns true.
		switch (keyCode) {
		case KeyEvent.VK_CONTROL:
		default:
			return true;
		}
	}

	/**
	 * These listener methods do nothing; table clicks go to the EntryTableMouseHandler added in
	 * the constructor.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

	public static void setKeySeed(int[] keySeed) {
		EntryTableFrame.keySeed = keySeed;
	}

	public static int[] getKeySeed() {
		return keySeed;
	}

	private static final String[] labels;

	static {
		String[] decoded = new String[23];
		int count = 0;
		setKeySeed(new int[2]);
		String packed = "";
		int packedLength = packed.length();
		// The first chunk length is 13, the value of '\r'; each later length is the char stored
		// just before its chunk.
		int chunkLength = '\r';
		int offset = -1;
		int key = 87;
		boolean secondPart = false;
		while (true) {
			// Stepping past the length char puts offset on the first char of the chunk.
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 23;
					break;
				case 4:
					mask = 114;
					break;
				case 5:
					mask = 93;
					break;
				default:
					mask = 76;
					break;
				}
				// Each char is XORed with key ^ mask, with the mask cycling on index mod 7; for
				// example, in the first block index 8 uses mask 122, giving 87 ^ 122 = 45.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// count grows by one per chunk across both blocks, so together they must yield at most
			// 23 strings.
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				// each chunk is prefixed by its length
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			// switch to the second packed block, which uses another key
			packed = "";
			packedLength = packed.length();
			chunkLength = '\r';
			offset = -1;
			// The second block uses key 96, and secondPart makes the loop stop once this block
			// runs out.
			key = 96;
			secondPart = true;
		}
		labels = decoded;
	}
}
