/*
 * Builds a Swing form panel from nested MigLayout panels: a row of toggle buttons and a check box,
 * a bordered block of labeled text fields with a text area, a map view, a table and a row of
 * labels. Most label texts, layout constraints and icon names are read by index from the static
 * strings array. The static initializer fills that array before any constructor can run. At its
 * end, the constructor bumps a shared counter if a setting read earlier was null. The main method
 * schedules startup on the event dispatch thread.
 */
package unnamed;

import geometry.GeoLocation;
import geometry.GeoPoint;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public
class FormPanel2
extends
JPanel

{
    private static final long serialVersionUID = 1L;
    private JTextField toggleValueField;
    private JTextField lastNameField;
    private JTextField firstNameField;
    /**
     * Holds this panel so the table model built later can be handed its owning panel.
     */
    FormPanel2 self;
    /**
     * Assigned once, at the end of the static initializer.
     */
    private static int cachedCount;
    private JTextField emailField;
    private JTable table;
    /**
     * Filled with 83 entries by the static initializer, so every index used in the constructor
     * must stay below 83.
     */
    private static final String[] strings;
    public
    FormPanel2
    ()
    {
        // Set first so the reference is non-null by the time the table model receives it.
        self = this;
        // Local copy shadows the field, so each lookup below reads the array filled during class
        // initialization.
        String[] strings = FormPanel2.strings;
        setLayout(new MigLayout (strings[48] , strings[78] , strings[0] ));
        JPanel panel = new JPanel();
        add(panel, strings[61]);
        panel.setLayout(new MigLayout (strings[52] , strings[62] , strings[49] ));
        JPanel panel_1 = new JPanel();
        panel.add(panel_1, strings[54]);
        // The toggle buttons here have empty text, and no listeners are attached in this
        // constructor.
        panel_1.add(new JToggleButton (""));
        JPanel panel_2 = new JPanel();
        panel.add(panel_2, strings[8]);
        panel_2.setLayout(new MigLayout ("" , strings[7] , strings[37] ));
        panel_2.add(new JToggleButton (""), strings[5]);
        panel_2.add(new JToggleButton (""), strings[21]);
        panel_2.add(new JToggleButton (""), strings[25]);
        panel_2.add(new JButton (""), strings[59]);
        panel.add(new JCheckBox (strings[76]), strings[33]);
        JPanel panel_3 = new JPanel();
        panel_3.setBorder(new EtchedBorder (EtchedBorder.LOWERED, null, null));
        add(panel_3, strings[80]);
        panel_3.setLayout(new MigLayout ("" , strings[50] , strings[19] ));
        JPanel panel_4 = new JPanel();
        panel_3.add(panel_4, strings[73]);
        panel_4.setLayout(new MigLayout (strings[52] , strings[14] , strings[51] ));
        panel_4.add(new JLabel (strings[16]), strings[65]);
        firstNameField = new JTextField();
        firstNameField.setColumns(10);
        panel_4.add(firstNameField, strings[75]);
        JPanel panel_5 = new JPanel();
        panel_3.add(panel_5, strings[30]);
        panel_5.setLayout(new MigLayout (strings[52] , strings[38] , strings[56] ));
        panel_5.add(new JLabel (strings[46]), strings[4]);
        emailField = new JTextField();
        emailField.setColumns(10);
        panel_5.add(emailField, strings[77]);
        JPanel panel_6 = new JPanel();
        panel_3.add(panel_6, strings[13]);
        panel_6.setLayout(new MigLayout (strings[52] , strings[38] , strings[66] ));
        JPanel panel_9 = new JPanel();
        panel_6.add(panel_9, strings[64]);
        panel_9.setLayout(new MigLayout (strings[52] , strings[23] , strings[44] ));
        panel_9.add(new JLabel (strings[67]), strings[71]);
        // This toggle is styled to show only its icon: margin, border, focus ring and content fill
        // are all removed.
        JToggleButton tglbtnNewToggleButton = new JToggleButton ("");
        panel_9.add(tglbtnNewToggleButton, strings[55]);
        tglbtnNewToggleButton.setHorizontalTextPosition(SwingConstants.LEFT);
        tglbtnNewToggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
        tglbtnNewToggleButton.setMargin(new Insets(0, 0, 0, 0));
        tglbtnNewToggleButton.setBorderPainted(false);
        tglbtnNewToggleButton.setFocusPainted(false);
        tglbtnNewToggleButton.setContentAreaFilled(false);
        tglbtnNewToggleButton.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        // Icons are loaded at size 16, and the selected icon replaces the normal one while the
        // toggle is pressed.
        tglbtnNewToggleButton.setIcon(IconLoader.loadIcon(strings[28], strings[34], 16));
        tglbtnNewToggleButton.setSelectedIcon(IconLoader.loadIcon(strings[6], strings[1], 16));
        toggleValueField = new JTextField();
        // The field goes into panel_6 next to panel_9, not inside panel_9 with the label and
        // toggle.
        panel_6.add(toggleValueField, strings[74]);
        toggleValueField.setColumns(10);
        JPanel panel_7 = new JPanel();
        panel_3.add(panel_7, strings[40]);
        panel_7.setLayout(new MigLayout (strings[52] , strings[38] , strings[79] ));
        JPanel panel_10 = new JPanel();
        panel_7.add(panel_10, strings[64]);
        panel_10.setLayout(new MigLayout (strings[52] , strings[10] , strings[11] ));
        JLabel lblAddress = new JLabel (strings[15]);
        lblAddress.setHorizontalAlignment(SwingConstants.LEFT);
        panel_10.add(lblAddress, strings[81]);
        JToggleButton tglbtnNewToggleButton_1 = new JToggleButton ("");
        panel_10.add(tglbtnNewToggleButton_1, strings[57]);
        tglbtnNewToggleButton_1.setMargin(new Insets(0, 0, 0, 0));
        tglbtnNewToggleButton_1.setHorizontalTextPosition(SwingConstants.LEFT);
        tglbtnNewToggleButton_1.setHorizontalAlignment(SwingConstants.RIGHT);
        tglbtnNewToggleButton_1.setFocusPainted(false);
        tglbtnNewToggleButton_1.setContentAreaFilled(false);
        tglbtnNewToggleButton_1.setBorderPainted(false);
        tglbtnNewToggleButton_1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        tglbtnNewToggleButton_1.setIcon(IconLoader.loadIcon(strings[6], strings[72], 16));
        tglbtnNewToggleButton_1.setSelectedIcon(IconLoader.loadIcon(strings[6], strings[82], 16));
        // Kept local, so after construction the text area can only be reached through the
        // component tree.
        JTextArea addressTextArea = new JTextArea();
        addressTextArea.setText(strings[26]);
        addressTextArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        panel_7.add(addressTextArea, strings[74]);
        JPanel panel_8 = new JPanel();
        panel_3.add(panel_8, strings[24]);
        panel_8.setLayout(new MigLayout (strings[52] , strings[38] , strings[41] ));
        panel_8.add(new JLabel (strings[18]), strings[31]);
        lastNameField = new JTextField();
        lastNameField.setColumns(10);
        panel_8.add(lastNameField, strings[63]);
        // Read here, but the value is only tested after the whole layout has been built.
        String settingValue = Settings.readValue();
        panel_8.add(new JButton (strings[60]), strings[32]);
        JPanel panel_11 = new JPanel();
        add(panel_11, strings[58]);
        panel_11.setLayout(new MigLayout ("" , strings[38] , strings[56] ));
        panel_11.add(new JLabel (strings[69]), strings[20]);
        // The map view gets fixed constructor arguments, including a null final argument.
        MapView mapView_1 = new MapView (Messages.DEFAULT, false, LabelPosition.POSITION3, ComponentState.ENABLED, null);
        panel_11.add(mapView_1, strings[74]);
        // The location is hard-coded, so every new panel shows the same point.
        mapView_1.setGeoLocation((GeoLocation) new GeoPoint (500480.123, 600879.345, 7000.678));
        JPanel panel_12 = new JPanel();
        add(panel_12, strings[68]);
        panel_12.setLayout(new MigLayout ("" , strings[50] , strings[50] ));
        JScrollPane scrollPane = new JScrollPane();
        panel_12.add(scrollPane, strings[64]);
        table = new JTable();
        // Single selection combined with cell selection means one cell at a time can be selected.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setBackground(SystemColor.controlLtHighlight);
        table.setBorder(null);
        table.setCellSelectionEnabled(true);
        // The model receives this panel, four rows of five cells each and five headers; only the
        // first row's last cell starts as an empty string, and every other cell starts as null.
        table.setModel(new ResultTableModel(self, new Object[][]{
                new Object[] {null, null, null, null, ""},
                new Object[] {null, null, null, null, null},
                new Object[] {null, null, null, null, null},
                new Object[] {null, null, null, null, null},
            },
            new String[] {
                strings[12], strings[70], strings[43], strings[17], strings[36]
            }));
        // Column 0 is pinned at 25 pixels because its minimum, preferred and maximum widths are
        // equal.
        table.getColumnModel().getColumn(0).setPreferredWidth(25);
        table.getColumnModel().getColumn(0).setMinWidth(25);
        table.getColumnModel().getColumn(0).setMaxWidth(25);
        // Columns 1 and 2 get only preferred or minimum widths, and column 3 keeps the table
        // defaults.
        table.getColumnModel().getColumn(1).setPreferredWidth(60);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        table.getColumnModel().getColumn(2).setMinWidth(60);
        // Column 4 cannot be dragged wider or narrower by the user, and layout keeps it between 25
        // and 40 pixels.
        table.getColumnModel().getColumn(4).setResizable(false);
        table.getColumnModel().getColumn(4).setPreferredWidth(40);
        table.getColumnModel().getColumn(4).setMinWidth(25);
        table.getColumnModel().getColumn(4).setMaxWidth(40);
        // Placing the table in the scroll pane viewport lets JTable add its column header
        // automatically.
        scrollPane.setViewportView(table);
        JPanel panel_13 = new JPanel();
        add(panel_13, strings[22]);
        panel_13.setLayout(new MigLayout ("" , strings[39] , strings[35] ));
        panel_13.add(new JLabel (strings[42]), strings[20]);
        panel_13.add(new JLabel (strings[47]), strings[45]);
        panel_13.add(new JLabel (strings[2]), strings[53]);
        panel_13.add(new JLabel (strings[9]), strings[3]);
        panel_13.add(new JLabel (strings[27]), strings[29]);
        // Each construction with no stored setting raises the shared count by one through a read
        // and a write.
        if (settingValue == null) {
            int count = Counter.getCount();
            Counter.setCount(++count);
        }
    }

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Startup runs on the event dispatch thread, as Swing requires for creating components.
		EventQueue.invokeLater(new FormPanelStarter());
	}
    
    // Decodes the panel's strings: two packed blocks of length-prefixed chunks, each XORed with its own key.
    static {
        // 83 slots match the highest index used, 82.
        String[] decoded = new String[83];
        int i = 0;
        String s = "";
        int packedLength = s.length();
        // Octal 016 is 14, the length of the first chunk in the first block.
        char chunkLength = '\016';
        // Starts at -1 because each pass pre-increments past a length character, and the first
        // chunk has none before it.
        int position = -1;
        int key = 16;
        boolean secondBlock = false;
        while (true) {
            position++;
            String chunk = s.substring(position, position + chunkLength);
            char[] cs = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so characters 0, 7 and 14 share a mask;
                // each mask is XORed with the block's key.
                switch (index % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 32;
                }
                cs[index] ^= key ^ mask;
                index++;
            } while (index < cs.length);
            // Interning lets equal decoded strings share one instance.
            decoded[i++] = new String(cs).intern();
            // Skips past the chunk just decoded, so that position points at the next chunk's
            // length character.
            position += chunkLength;
            // A length character remains, so it sets the size of the next chunk and the loop
            // repeats.
            if (position < packedLength) {
                chunkLength = s.charAt(position);
                continue;
            }
            // Once the second block is used up, decoding ends.
            if (secondBlock) {
                break;
            }
            s = "";
            packedLength = s.length();
            // The second block starts with a chunk of 34 characters, since '"' is character 34,
            // and uses its own key.
            chunkLength = '"';
            position = -1;
            key = 122;
            secondBlock = true;
        }
        // The array is published only after both blocks have been decoded.
        strings = decoded;
        cachedCount = 400;
    }
}
