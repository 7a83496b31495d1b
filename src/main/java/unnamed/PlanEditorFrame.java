package unnamed;

import geometry.GeoPoint;
import geometry.Point3;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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

public class PlanEditorFrame extends JFrame implements KeyHandler, MouseListener {
    
    private JPanel contentPane;
    private JTextField nameField;
        JTable table;
    private HouseholdController project = null;   
    DefaultTableModel tableModel;    
        Group plan = null;
        HashMap<String, Integer> rowIndex = new HashMap<>();
        private static final String[] strings;
        
        static {
            String[] decoded = new String[95];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char partLength = 'H';
            int position = -1;
            int key = 15;
            boolean lastBlock = false;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + partLength).toCharArray();
                int index = 0;
                // each character is masked with the block key and a seven-step pattern
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 107;
                            break;
                        case 1:
                            mask = 31;
                            break;
                        case 2:
                            mask = 93;
                            break;
                        case 3:
                            mask = 110;
                            break;
                        case 4:
                            mask = 12;
                            break;
                        case 5:
                            mask = 15;
                            break;
                        default:
                            mask = 104;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += partLength) < packedLength) {
                    partLength = packed.charAt(position);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                packed = "";
                packedLength = "".length();
                partLength = '\u000e';
                position = -1;
                key = 41;
                lastBlock = true;
            }
            strings = decoded;
        }
	
	public static void main(String[] args) {
                EventQueue.invokeLater(new Launcher());
	}
        
        public HouseholdController getProject(){
            return project;
        }
        public void setProject(HouseholdController proj){
            this.project = proj;
        }
        public List<Group> getEntries(){
            return this.project.getGroups();
        }
        
	public PlanEditorFrame(HouseholdController project, Group entry) {
            
            int[] seeds = EntryTableFrame.getKeySeed();
            HouseholdController defaultProject = project;
            this.project = defaultProject;
            this.plan = entry;
            setAlwaysOnTop(true);
            if (this.plan == null) this.plan = defaultProject.newGroup();
            
            
		
		setTitle(((entry == null) ? strings[47]: strings[54]) + strings[43]);
		setBounds(100, 100, 450, 300);
                java.awt.Dimension fSize = new Dimension(500, 700);
                this.setPreferredSize(fSize);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", strings[5], strings[2]));
                addWindowFocusListener(new FocusHandler(this, defaultProject));
		
                JPanel panel1 = new JPanel();
                panel1.setLayout(new MigLayout("", strings[57], strings[91]));
                panel1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[75], TitledBorder.CENTER, TitledBorder.TOP, null, null));
                
                JPanel panel2 = new JPanel();
                panel2.setLayout(new MigLayout("", strings[57], strings[25]));
                panel2.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), 
                strings[20], TitledBorder.CENTER,
                TitledBorder.TOP, null, null));
                
                contentPane.add(panel1, strings[35]);
                contentPane.add(panel2, strings[61]);
                
                
                panel1.add(new JLabel(strings[38]), strings[49]);
                
                JTextField nameInput = new JTextField();
                nameInput.setText(plan.getName());
                nameInput.setColumns(10);
                panel1.add(nameInput, strings[58]);
                
                panel2.add(new JLabel(strings[12]), strings[49]);
                JTextField xField = new JTextField();
                xField.setText("");
                xField.setColumns(10);
                panel2.add(xField, strings[6]);
                
                JTextField yField = new JTextField();
                yField.setText("");
                yField.setColumns(10);
                panel2.add(yField, strings[39]);
                
                JTextField zField = new JTextField();
                zField.setText("");
                zField.setColumns(10);
                panel2.add(zField, strings[92]);
                
                panel2.add(new JLabel(strings[59]), strings[34]);
                
                
                JTextField orientationField = new JTextField();
                orientationField.setText("");
                orientationField.setColumns(10);
                panel2.add(orientationField, strings[86]);
                
                String [] entryTypes = new String[]{"","",""};
                JComboBox entryTypeBox =  new JComboBox(entryTypes);        
                
                panel2.add(entryTypeBox, strings[70]);
                
                panel2.add(new JLabel(strings[28]), strings[45]);
                
                JTextField geoX = new JTextField();
                geoX.setText("");
                geoX.setColumns(10);
                panel2.add(geoX, strings[7]);
                
                JTextField geoY = new JTextField();
                geoY.setText("");
                geoY.setColumns(10);
                panel2.add(geoY, strings[76]);
                
                JTextField geoZ = new JTextField();
                geoZ.setText("");
                geoZ.setColumns(10);
                panel2.add(geoZ, strings[51]);
                
                panel2.add(new JLabel(strings[71]), strings[80]);
                
                JTextField durationField = new JTextField();
                durationField.setText("");
                durationField.setColumns(10);
                panel2.add(durationField, strings[93]);
                
                    
		JComboBox timeUnitBox = new JComboBox(MillisTimeUnit.values());
                
		timeUnitBox.setSelectedItem(MillisTimeUnit.SECONDS);
                panel2.add(timeUnitBox, strings[87]);
                
                panel2.add(new JLabel(strings[22]), strings[82]);
                
                JTextField descriptionField = new JTextField();
                descriptionField.setText("");
                descriptionField.setColumns(10);
                panel2.add(descriptionField, strings[24]);
                
                JButton addEntryButton = new JButton(strings[4]);
                addEntryButton.addActionListener((ActionEvent arg0) -> {
                    try {
                        int manual_index = tableModel.getRowCount() + 1;
                        double posX = Double.parseDouble(xField.getText());
                        double posY = Double.parseDouble(yField.getText());
                        double posZ = Double.parseDouble(zField.getText());
                        Point3 pos = Matrices.fromDisplay(posX, posY, posZ);
                        GeoPoint geoCoordinates = Matrices.toGeoPoint(Double.parseDouble(geoX.getText()), Double.parseDouble(geoY.getText()),Double.parseDouble(geoZ.getText()));
                        double angle = Double.parseDouble(orientationField.getText());
                        float angle_radians = (float) (angle * Math.PI / 180);
                        String type = (String)entryTypeBox.getSelectedItem();
                        double durationInput = Double.parseDouble(durationField.getText());
                        MillisTimeUnit selectedTimeUnit = (MillisTimeUnit)timeUnitBox.getSelectedItem();
                        long duration_ms = (long)MillisTimeUnit.toMillis(durationInput, selectedTimeUnit);
                        String description = descriptionField.getText();
                        Vector3 type_vec = PoseEntry.parseType(type);
                        plan.addEntry(manual_index, pos, angle_radians, type_vec, geoCoordinates, duration_ms, description);
                        Object[] newEntry = new Object[]{manual_index, posX, posY,posZ,angle, type, Formatter.formatDuration(duration_ms), description};
                        tableModel.addRow(newEntry);
                        xField.setText("");
                        yField.setText("");
                        zField.setText("");
                        orientationField.setText("");
                        entryTypeBox.setSelectedItem("");
                        durationField.setText("");
                        timeUnitBox.setSelectedItem(MillisTimeUnit.SECONDS);
                        descriptionField.setText("");
                    } catch (NumberFormatException e) {
                        return; // a blank or non-numeric field: nothing is added, the fields stay to be corrected
                    }
                    
                });
                
                panel2.add(addEntryButton, strings[67]);
                
                panel2.add(new JSeparator(), strings[1]);
                
                panel2.add(new JSeparator(), strings[17]);
                
                JPanel panel3 = new JPanel();
                JScrollPane tableScrollPane = new JScrollPane();
                
                panel3.setLayout(new MigLayout("", strings[57], strings[25]));
                panel3.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[73], TitledBorder.CENTER, TitledBorder.TOP, null, null));
                panel3.add(tableScrollPane, strings[13]);
                contentPane.add(panel3, strings[85]);
                int men_index = 0;
                Object[] columnNames;
                int counterValue;
                columnNames = new Object[] {
                    strings[29],
                    strings[14],strings[46], strings[15], strings[68],strings[21], strings[23],strings[83]};
                if (seeds == null){
                    counterValue = Counter.getCount();
                    counterValue = counterValue += 1;
                    Counter.setCount(counterValue);
                }
                while (men_index < columnNames.length) {
                    rowIndex.put(columnNames[men_index].toString(), men_index);
              
                    men_index++;
                }
                tableModel = new PlanTableModel(this, null, columnNames);
                if (plan.getEntries().size() > 0){
                    for (PoseEntry createEntry : plan.getEntries()){
                    Point3 pos = Matrices.toDisplay(createEntry.getPosition().x, createEntry.getPosition().y, createEntry.getPosition().z);
                    String type = createEntry.getType();
                    double createAngle = createEntry.getAngle();
                    double createAngleDegrees = createAngle * 180.0 / Math.PI;
                    Object[] createEntry2 = new Object[]{createEntry.getIndex(), pos.x, pos.y, pos.z, createAngleDegrees, type, Formatter.formatDuration(createEntry.getDuration()), createEntry.getDescription()};
                    tableModel.addRow(createEntry2);
                }

        }
        table = new PlanTable(this, tableModel);
        tableScrollPane.setViewportView(table);
        table.addMouseListener(new MouseHandler(this)); 
                
        JPanel panel4 = new JPanel();
        contentPane.add(panel4, strings[78]);
        JButton okay = new JButton((entry == null) ? strings[9]: strings[40]);
        panel4.setLayout(new MigLayout("", strings[30], strings[27]));
        panel4.add(okay, strings[66]);
        
        okay.addActionListener((ActionEvent arg0) -> {
            int[] keySeeds = EntryTableFrame.getKeySeed();
            
            if (this.plan.getEntries().size() == 0){
                String list_message = strings[36] + ((entry == null) ? strings[31]: strings[64]) + strings[94];
                int reply = JOptionPane.showConfirmDialog(this, list_message, ((entry == null ? strings[37]: strings[33]) + strings[26]), JOptionPane.YES_NO_OPTION);
                if (reply != JOptionPane.YES_OPTION) return;                                                            
                     
            }
            this.plan.setName(nameInput.getText());
            this.plan.refresh();
            if (entry == null) {
                if (this.getEntries() != null){
                    defaultProject.addGroup(this.plan);
                    if (keySeeds == null){
                    this.project.updateGroup(this.plan);
                    }
                }
            
            
            }
            else {
                this.project.updateGroup(this.plan);
            }

            setVisible(false);
        });

        JButton cancel = new JButton(strings[10]);
        cancel.addActionListener((ActionEvent arg0) -> {
            setVisible(false);
        });
        panel4.add(cancel, strings[48]);
        Messages helpMessages = new Messages(null, this.buildHelpText());
        JButton helpButton = ButtonFactory.createButton(null, strings[65], strings[65], strings[65], strings[65], strings[81], null, new ActionHandler(this, ""), helpMessages, 32);
        helpButton.setSelected(false);
        panel4.add(helpButton, strings[32]);
     
        
	
	}
        
        public String buildHelpText(){
                // builds the text shown by the help button
                String section = strings[11];
      
                String msg = strings[74] + strings[18];
                if (section != null){
                    msg += strings[62] + section + strings[60];
                }
                    
                    msg += strings[77];
                    msg += strings[50];
                    msg += strings[16];
                    msg += strings[41];
                    msg += strings[52];
                    msg += strings[55];
                    msg += strings[63];
                    msg += strings[88];
                    msg += strings[69];
                    msg += strings[3];
                    msg += strings[79];
                    msg += strings[89];
                    msg += strings[88];
                    msg += strings[90];
                    msg += strings[72];
                    msg += strings[56];
                    msg += strings[19];
                    msg += strings[42];
                    msg += strings[0];
                    msg += strings[84];
                    msg += strings[44];
                    msg += strings[88];
                    msg += strings[8];
                    msg += strings[53];
                    
                    return msg;
        
  }
        
        
    
    @Override
    public boolean handleKey(KeyEvent e) {
        switch(e.getKeyCode()) {
        case KeyEvent.VK_CONTROL:

            return true;
        default:
            return true;
        }
    }

    @Override
    public void mouseClicked(MouseEvent arg0) {}

    @Override
    public void mouseEntered(MouseEvent arg0) {}

    @Override
    public void mouseExited(MouseEvent arg0) {}

    @Override
    public void mousePressed(MouseEvent arg0) {}

    @Override
    public void mouseReleased(MouseEvent arg0) {}
}
