package unnamed;

import geometry.Marker;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry.Point3f;
import geometry.Point32;
import geometry.Zone;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog editing a sequence node: its name, position, type and entries.
 */
public class TransformEditor extends DialogFrame {

    JTable table;
    PropertiesPanel2 nodeEditor = null;
    DefaultTableModel tableModel;

    ItemGroup node;

    private ArrayList<Entry> pendingItems = new ArrayList<>();

    private JTextField xDisplay = new JTextField();
    private JTextField yDisplay = new JTextField();
    private JTextField zDisplay = new JTextField();

    private JTextField zField = new JTextField();
    private JTextField yField = new JTextField();
    private JTextField xField = new JTextField();

    private JTextField nameField = new JTextField();

    private Point32 position = new Point32();

    private final EventListenerList listenerList = new EventListenerList();

    private ButtonGroup buttonGroup = null;

    private JPanel transformPanel;

    public ArrayList<ItemGroup> getNodes(){
        return config.getGroups();
    }

    public TransformEditor(String title, MainFrame parent, ItemGroup node) {
        super(title, parent, (byte) 6);
        this.node = node;
        if (this.node == null) {
            Zone m = new Zone();
            m.setIdentity();
            this.node = new ItemGroup(config, String.valueOf(getNodes() != null ? getNodes().size() : 0) + 1, "", 0L, m);
            Zone m2 = new Zone();
            m2.setIdentity();
            this.node.setMatrix(m2);
        }
        initLayout();
    }

    JPanel detailPanel;

    @Override
    protected void initMiddlePanel() {
        middlePanel =  new ButtonBar(this, (byte) 7);
        mainPanel.add(middlePanel, strings[11]);
        onMiddlePanelReady();
    }

    @Override
    protected void onOk() {
        okButton.setName(strings[66]);
        if (node.getElements().size() == 0 && this.pendingItems.size() == 0) {
            int response = JOptionPane.showConfirmDialog(this, strings[40],
                strings[45], JOptionPane.YES_NO_OPTION);

            if (response == JOptionPane.NO_OPTION) {
                return;
            }
        }

        applyValues();
        node.addEntries(this.pendingItems);

        if (!config.getGroups().contains(node)) {
            if (getNodes() != null) {
                config.addGroup(node);
                if (getLanguage() != null)
                    config.updateGroup(node);
            }
        } else {
            config.updateGroup(node);
        }
        this.setVisible(false);
    }

    @Override
    protected void onCancel() {
        int n = JOptionPane.showConfirmDialog(this, strings[19],
                strings[33], JOptionPane.YES_NO_OPTION);

        if (n == JOptionPane.YES_OPTION) {
            this.setVisible(false);
        }
    }

    private void applyValues() {
        boolean languageSet = getLanguage() != null;

        node.setName(nameField.getText());

        float x = Float.parseFloat(xField.getText());
        float y = Float.parseFloat(yField.getText());
        float z = Float.parseFloat(zField.getText());
        Point32 p = OutputLocation.getInstance().getPositionHelper().fromDisplay(x, y, z, true);
        Point3f postionVec3 = new Point3f(p);

        Zone mat = new Zone();
        mat.setIdentity();
        mat.m03 = postionVec3.x;
        mat.m13 = postionVec3.y;
        mat.m23 = postionVec3.z;
        node.setMatrix(mat);

        // with a language set, the first element is read before checking for more
        boolean first = languageSet;
        for (Iterator<? extends LinkableElement> iterator = node.getElements().iterator(); first || iterator.hasNext(); first = false) {
            Entry ef = (Entry) iterator.next();
            ef.update();
            ef.updateEvents();
        }

        if (getSelectedButton().getText() == strings[5]) {
            node.setType(SequenceType.valueOf(strings[7]));
            if (languageSet) {
                node.setType(SequenceType.valueOf(strings[28]));
            }
        } else {
            node.setType(SequenceType.valueOf(strings[28]));
        }
    }

    public JRadioButton getSelectedButton() {
        // with a language set, the first element is read before checking for more
        boolean first = getLanguage() != null;
        for (Enumeration e = buttonGroup.getElements(); first || e.hasMoreElements(); first = false) {
            AbstractButton b = (AbstractButton) e.nextElement();
            if (b.isSelected()) {
                return (JRadioButton) b;
            }
        }
        return null;
    }

    public void buildTablePanel(JPanel frame, JPanel tablePanel) {
        boolean first = getLanguage() != null;
        frame.add(tablePanel, strings[59]);
        tablePanel.setLayout(new MigLayout("", strings[65], strings[55]));
        tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[4], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        JScrollPane scrollPane = new JScrollPane();

        tablePanel.add(scrollPane, strings[61]);

        Object[] columnNames = new Object[]{strings[24], strings[2], strings[44], strings[57], strings[47], strings[6], strings[51], strings[30]};
        tableModel = new KeyframeTableModel(this, null, columnNames);

        if (this.node.getElements().size() > 0) {
            // with a language set, the first element is read before checking for more
            for (Iterator<? extends LinkableElement> iterator = node.getElements().iterator(); first || iterator.hasNext(); first = false) {
                LinkableElement f = iterator.next();
                try {
                    addItemRow((Entry) f);
                } catch (Throwable ne) {
                    System.out.println(ne.toString());
                }
            }
        }

        table = new KeyframeTable(this, tableModel);
        scrollPane.setViewportView(table);
        table.addMouseListener(new TableMouseHandler(this));
    }

    public void buildTransformPanel(JPanel frame) {
        frame.setLayout(new MigLayout("", strings[50], strings[48]));
        frame.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[39], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        transformPanel = new JPanel();
        transformPanel.setLayout(new MigLayout("", strings[50], strings[48]));
        frame.add(transformPanel, strings[52]);
        JCheckBox chckbxNewCheckBox = new JCheckBox(strings[53]);
        frame.add(chckbxNewCheckBox, strings[42]);
        chckbxNewCheckBox.addActionListener(new ToggleListener(this, frame));
        detailPanel  = new TransformDetailPanel(this);
        detailPanel.setLayout(new MigLayout("", strings[50], strings[48]));
        buildNameRow(transformPanel);
        buildPositionFields(detailPanel, true);
    }



    private void buildNameRow(JPanel frame) {
        JLabel jl = new JLabel(strings[18]);

        frame.add(jl, strings[70]);
        nameField = new JTextField();
        nameField.setText(node.getName());
        frame.add(nameField, strings[49]);
        nameField.setColumns(10);
    }

    private void buildPositionFields(JPanel frame, final boolean enabled) {
        JLabel jl = new JLabel(strings[0]);
        jl.setEnabled(enabled);

        frame.add(jl, strings[1]);

        Zone t = node.getMatrix();

        Point32 d = new Point32();
        PositionHelper v = OutputLocation.getInstance().getPositionHelper();
        if (t != null)
            d = v.toDisplay(t.getM03(),  t.getM13(),  t.getM23(), true);

        position = new Point32(d.x, d.y, d.z);

        xField.setEnabled(enabled);
        frame.add(xField, strings[15]);
        xField.setColumns(10);

        xField.setText(String.valueOf(position.x));
        ChangeListener l = e -> {
            position.x = Float.parseFloat(xField.getText());
            xDisplay.setText(String.valueOf(RecordFactory.format(position.x)));
            notifyPositionChanged();
        };

        ComponentUtils.addChangeListener(xField, l);

        yField.setEnabled(enabled);
        frame.add(yField, strings[27]);
        yField.setColumns(10);
        yField.setText(String.valueOf(position.y));
        l = e -> {
            position.y = Float.parseFloat(yField.getText());
            yDisplay.setText(String.valueOf(RecordFactory.format(position.y)));
            notifyPositionChanged();
        };

        ComponentUtils.addChangeListener(yField, l);

        zField.setEnabled(enabled);
        frame.add(zField, strings[20]);
        zField.setColumns(10);
        zField.setText(String.valueOf(position.z));
        l = e -> {
            position.z = Float.parseFloat(zField.getText());
            zDisplay.setText(String.valueOf(RecordFactory.format(position.z)));
            notifyPositionChanged();
        };

        ComponentUtils.addChangeListener(zField, l);

        jl = new JLabel(strings[62]);
        jl.setEnabled(enabled);

        frame.add(jl, strings[54]);

        JRadioButton r0 = new JRadioButton(strings[21]);
        JRadioButton r1 = new JRadioButton(strings[67]);
        if (node.getSequenceType() == SequenceType.Sequenceur_Camera) {
            r1.setSelected(true);
            if (getLanguage() != null)
                r0.setSelected(true);
        } else {
            r0.setSelected(true);
        }

        buttonGroup = new ButtonGroup();
        buttonGroup.add(r0);
        buttonGroup.add(r1);
        r1.setEnabled(enabled);
        r0.setEnabled(enabled);
        frame.add(r0, strings[9]);
        frame.add(r1, strings[22]);

    }

    public void buildEditorPanel(JPanel mainPanel, JPanel frame) {

        JPanel editorPanel = new JPanel();
        editorPanel.setLayout(new MigLayout("", strings[50], strings[48]));
        mainPanel.add(editorPanel, strings[54]);
        nodeEditor = new PropertiesPanel2(this, new Entry(node, config));
        this.addEditListener(nodeEditor::offsetChanged);
        this.addUpListener(nodeEditor);
        store.register(nodeEditor);
        editorPanel.add(nodeEditor, strings[1]);
        buildButton(editorPanel);
    }

    // âjouter une nouvelle ligne dans la table sur une action

    private void buildButton(JPanel frame) {
        final JButton addBtn = new JButton(strings[69]);
        addBtn.addActionListener(e -> {
            ItemGroup t = node;
            Entry entry = new Entry(t, config);
            nodeEditor.setEntry(entry);
            int index = tableModel.getRowCount() + 1;
            entry.setIndex(String.valueOf(index));
            addItemRow(entry);
            pendingItems.add(entry);
        });
        frame.add(addBtn, strings[17]);
    }

    /**
     * Ajoute une ligne dans la table des points
     *
     * @param item Element of the Sequence
     */

    private void addItemRow(Entry item) {
        Object[] rowData =
                new Object[]{
                        item.getIndex(),
                        item.getLabel(),
                        item.getTarget().getDescription(),
                        item.getAction().getName(),
                            item.getAction() != null ? RecordFactory.format(item.getAction().getDuration()) : "",
                                item.getEventName(),
                        item.getEventType(),
                        item.getComment() != null ? item.getComment() : ""
                };

        tableModel.addRow(rowData);
    }

    @Override
    public String buildLabel() {

        String nmb = strings[43];
        String label = strings[31] + strings[38];
        if (nmb != null) {
            label += (strings[68] + nmb + strings[64]);
        }
        label += strings[3];
        label += strings[34];
        label += strings[10];
        label += strings[60];
        label += strings[26];
        label += strings[14];
        label += strings[56];
        label += strings[36];
        label += strings[29];
        label += strings[35];
        label += strings[32];
        label += strings[36];
        label += strings[8];
        label += strings[58];
        label += strings[16];
        label += strings[36];
        label += strings[12];
        label += strings[63];
        label += strings[36];
        label += strings[37];
        label += strings[23];
        label += strings[36];
        label += strings[46];
        label += strings[13];
        if (getLanguage() != null) {
            Marker.clear(new Marker[2]);
        }
        return label;
    }

    private void notifyPositionChanged() {
        PositionEvent evt = new PositionEvent();
        evt.put(strings[41], position);

        PositionListener[] listeners = getEditListeners();
        // with a language set, the first listener is called before the length is checked
        boolean first = getLanguage() != null;
        for (int i = 0; first || i < listeners.length; i++, first = false) {
            listeners[i].positionChanged(evt);
        }
    }

    private void fireChangeIfListening() {
        boolean first = getLanguage() != null;
        if (((this.getUpListeners() != null) && (this.getUpListeners().length > 0))) {
            PositionEvent evt = new PositionEvent();
            evt.put(strings[25], position);

            PositionListener[] listeners = getEditListeners();
            // with a language set, the first listener is called before the length is checked
            for (int i = 0; first || i < listeners.length; i++, first = false) {
                listeners[i].positionChanged(evt);
            }
        }
    }

    public void addEditListener(PositionListener l) {
        boolean first = getLanguage() != null;
        PositionListener[] listeners = listenerList.getListeners(PositionListener.class);
        // with a language set, the first listener is compared before the length is checked
        for (int i = 0; first || i < listeners.length; i++, first = false) {
            if (listeners[i] == l)
                return;
        }
        listenerList.add(PositionListener.class, l);
    }


    public void removeEditListener(final PositionListener listener) {
        listenerList.remove(PositionListener.class, listener);
    }

    public PositionListener[] getEditListeners() {
        return listenerList.getListeners(PositionListener.class);
    }

    private static String language = null;

    public static void setLanguage(String language_) {
        language = language_;
    }

    public static String getLanguage() {
        return language;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[71];
        int count = 0;
        String encoded = "";
        int length = encoded.length();

        setLanguage(null);
        char chunkLength = '\u0012';
        int index = -1;
        int key = 23;
        boolean lastPart = false;
        while (true) {
            index++;
            decoded[count++] = decode(encoded.substring(index, index + chunkLength), key);
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining strings come from a second table decoded with another key
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0007';
            index = -1;
            key = 64;
            lastPart = true;
        }
        strings = decoded;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int j = 0;
        do {
            chars[j] = (char) (chars[j] ^ (key ^ getMaskByIndex(j % 7)));
            j++;
        } while (j < chars.length);
        return new String(chars).intern();
    }

    private static int getMaskByIndex(int v) {
        switch (v) {
            case 0: {
                return 0xB;
            }
            case 1: {
                return 0x2F;
            }
            case 2: {
                return 0x57;
            }
            case 3: {
                return 0x1C;
            }
            case 4: {
                return 0x3A;
            }
            case 5: {
                return 0x7A;
            }
        }
        return 0x46;
    }

}
