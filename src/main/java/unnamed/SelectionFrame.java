package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class SelectionFrame extends JFrame implements KeyHandler, MouseListener {


	private JPanel contentPane;

	DefaultTableModel tableModel;
	JTable table;

	TripProjectController store=null;

	private Placement current=null;

	ItemGroup group = null;

	ArrayList<Placement> items = new ArrayList<Placement>();

	private HashMap<String, Placement> itemsByName = new HashMap<String, Placement>();
	private JTextField nameField;
	private JComboBox comboBox;

	private static final String[] STRINGS;

	// Decodes the encoded UI strings: two blobs of length-prefixed chunks, each char xored with a key and a rotating mask
	static {
		String[] decoded = new String[69];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u000f';
		int pos = -1;
		int key = 29;
		boolean secondBlob = false;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 34;
						break;
					case 1:
						mask = 77;
						break;
					case 2:
						mask = 69;
						break;
					case 3:
						mask = 105;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 5;
						break;
					default:
						mask = 1;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (secondBlob) {
				STRINGS = decoded;
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = '\u0007';
			pos = -1;
			key = 19;
			secondBlob = true;
		}
	}

	public ArrayList<Placement> getItems() {
		return items;
	}

	public SelectionFrame(String title, TripProjectController store, Placement current) {
		this.store=store;
		int[] keys=BaseEditor.getKeys();

		this.current=current;
		group=(ItemGroup) current.getGroup();
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700, 700));
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", STRINGS[35], STRINGS[18]));

		JPanel forms = new JPanel();
		contentPane.add(forms, STRINGS[62]);
		forms.setLayout(new MigLayout("", STRINGS[35], STRINGS[59]));

		this.addWindowFocusListener(new OwnerActivationListener(this));

		addFormControls(forms);

		JPanel itemTable = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		itemTable.setLayout(new MigLayout("", STRINGS[35], STRINGS[59]));

		itemTable.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED , Color.DARK_GRAY, null), STRINGS[12], TitledBorder.CENTER , TitledBorder.TOP, null, null));
		itemTable.add(scrollPane, STRINGS[62]);

		contentPane.add(itemTable, STRINGS[37]);

		String[] columnNames = {STRINGS[13], STRINGS[16], STRINGS[42], STRINGS[54], STRINGS[17], STRINGS[14], STRINGS[40], STRINGS[57]};

	    tableModel = new ItemTableModel(this,null, columnNames);

		if (current.getEntries().size()>0) {
			if (keys!=null) EditorHook.apply(new EditorHook[2]);
			for (LinkableElement e : current.getEntries()) {
				Placement item = (Placement) e;
				items.add(item);
				Object[] row={item.getId(),item.getName(),item.getKind().getTitle(),item.getDescriptor().getText(),item.getPrimaryValue(),item.getSecondaryValue(),item.getProperty(STRINGS[31]),item.getPropertyText(STRINGS[31])};
				tableModel.addRow(row);
			}
		}

		table = new ItemTable(this, tableModel);
		scrollPane.setViewportView(table);

		table.addMouseListener(new TableRowDeleteListener(this));

		JPanel bg2 = new JPanel();

		contentPane.add(bg2, STRINGS[23]);

		JButton OK = new JButton(STRINGS[15]);
		OK.addActionListener(event ->
		{
			String itemName = (String)comboBox.getSelectedItem();

			Placement picked = itemsByName.get(itemName);

			if (picked!=null) {
				current.addLink(picked);
				picked.getIncomingLinks().add(current);
			}
			SelectionFrame.this.setVisible(false);;
		});

		bg2.setLayout(new MigLayout("", STRINGS[63], STRINGS[51]));

		bg2.add(OK, STRINGS[1]);

		JButton close = new JButton(STRINGS[10]);
		close.addActionListener(event ->
		{
			SelectionFrame.this.setVisible(false);;
		});

		bg2.add(close, STRINGS[56]);

		Messages messages = new Messages(null,describe());
		JButton help = ButtonFactory.createButton(null, STRINGS[24], STRINGS[24], STRINGS[24], STRINGS[24], STRINGS[27], null, new ItemAction(this,""), messages, 32);
		help.setSelected(false);
		bg2.add(help, STRINGS[28]);

	}

	public String describe() {
	String header = STRINGS[30];
	String text = STRINGS[38] + STRINGS[33];
	if (header != null) text = text + STRINGS[34] + header + STRINGS[3];
	StringBuilder tK = new StringBuilder(text);
	tK.append(STRINGS[0]);
	tK.append(STRINGS[50]);
	tK.append(STRINGS[47]);
	tK.append(STRINGS[60]);
	tK.append(STRINGS[68]);
	tK.append(STRINGS[58]);
	tK.append(STRINGS[6]);
	tK.append(STRINGS[52]);
	tK.append(STRINGS[21]);
	tK.append(STRINGS[41]);
	tK.append(STRINGS[7]);
	tK.append(STRINGS[52]);
	tK.append(STRINGS[49]);
	tK.append(STRINGS[66]);
	tK.append(STRINGS[9]);
	tK.append(STRINGS[52]);
	tK.append(STRINGS[43]);
	tK.append(STRINGS[32]);
	tK.append(STRINGS[52]);
	tK.append(STRINGS[36]);
	tK.append(STRINGS[46]);
	tK.append(STRINGS[52]);
	tK.append(STRINGS[22]);
	tK.append(STRINGS[67]);

	return tK.toString(); }

	private void addFormControls(JPanel forms) {
		int[] keys=BaseEditor.getKeys();

		String[] itemsList = new String[group.getElements().size()-1];
		int i= 0;

		for (LinkableElement e : group.getElements()) {
			Placement item = (Placement) e;
			if (item!=current) {
				itemsList[i]=item.getName();
				this.itemsByName.put(item.getName(),item);
				i++;
			}
		}

		JPanel nameHolder = new JPanel();
		nameHolder.setLayout(new MigLayout("", STRINGS[29], STRINGS[55]));
		nameHolder.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[25], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		forms.add(nameHolder, STRINGS[53]);

		JLabel lblNewLabel0 = new JLabel(STRINGS[45]);
		nameHolder.add(lblNewLabel0, STRINGS[20]);

		nameField = new JTextField();
		nameField.setText(current.getName());
		nameHolder.add(nameField, STRINGS[61]);
		nameField.setColumns(10);

		JPanel targetHolder = new JPanel();
		targetHolder.setLayout(new MigLayout("", STRINGS[35], STRINGS[59]));
		targetHolder.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED , Color.DARK_GRAY, null), STRINGS[64], TitledBorder.CENTER , TitledBorder.TOP, null, null));
		forms.add(targetHolder, STRINGS[4]);

		JLabel lblNewLabel2 = new JLabel(STRINGS[65]);
		targetHolder.add(lblNewLabel2, STRINGS[44]);

		if (itemsList!=null && itemsList.length>0 && keys==null)comboBox = new JComboBox(itemsList);
		else comboBox = new JComboBox();

		comboBox.addActionListener(event ->
		{

		});

		targetHolder.add(comboBox, STRINGS[11]);

		JButton btnNewButton2 = new JButton(STRINGS[39]);
		btnNewButton2.addActionListener(event ->
		{

		});

		targetHolder.add(btnNewButton2, STRINGS[8]);

		JButton btnNewButton3 = new JButton(STRINGS[2]);
		btnNewButton3.addActionListener(event ->
		{
			String itemName = (String)comboBox.getSelectedItem();

			Placement picked = itemsByName.get(itemName);
			if (picked == null) return;

			items.add(picked);
			Object[] row={picked.getId(),picked.getName(),picked.getKind().getTitle(),picked.getDescriptor().getText(),picked.getPrimaryValue(),picked.getSecondaryValue(),picked.getProperty(STRINGS[19]),picked.getPropertyText(STRINGS[31])};
			tableModel.addRow(row);
		});

		targetHolder.add(btnNewButton3, STRINGS[26]);

		JSeparator separator2 = new JSeparator();
		targetHolder.add(separator2, STRINGS[5]);

		JSeparator separator3 = new JSeparator();
		targetHolder.add(separator3, STRINGS[48]);
	}

	@Override
	public boolean handleKey(KeyEvent arg0) {
		return false;
	}

	@Override public void mouseClicked(MouseEvent e) {}
	@Override public void mouseEntered(MouseEvent e) {}
	@Override public void mouseExited(MouseEvent e) {}
	@Override public void mousePressed(MouseEvent e) {}
	@Override public void mouseReleased(MouseEvent e) {}
}
