/*
 * Builds a Swing panel that shows one inspected item's name, value text and three editable
 * controls: an option combo, a check box and a unit combo. Each control's listener calls the
 * shared PropertiesChangeListener's onChange unless the suppressEvents flag is set. showItem fills
 * the panel from an item, or hides everything for null. It raises that flag around each
 * programmatic selection so that filling the panel does not report a change. Callers read the
 * user's choices back through getSelectedValue, getSelectedUnit and isChecked, and the layout and
 * label strings come from the TEXTS table filled by the static initializer.
 */
package unnamed;

import annotations.NonNull;

import geometry.Point32;
import geometry.Point3f;

import java.awt.event.ActionEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ItemPropertiesPanel extends JPanel {

    /**
     * Fixed choices for the option combo, in combo order, so a combo index is also an index into
     * this array for indexOfValue and getSelectedValue.
     */
    @NonNull
    private final Child[] options;

    @NonNull
    private final ComboBoxModel<Child> optionModel;

    private JLabel titleLabel;
    private JLabel nameLabel;
    private JLabel descriptionLabel;
    private JLabel valueLabel;
    private JLabel optionLabel;
    private JComboBox<Child> optionCombo;
    private JCheckBox checkBox;
    private JLabel unitLabel;
    private JComboBox unitCombo;

    /**
     * Shared by all three listeners and by showItem: while true, listeners return before onChange
     * and showItem does nothing.
     */
    private boolean suppressEvents = false;

    private PropertiesChangeListener changeListener;

    /**
     * Holds 18 strings, and the constructor reads each index from 0 to 17 once for labels and
     * layout constraints.
     */
    private static final String[] TEXTS;

    static {
        // Decodes the packed, XOR-masked UI strings.
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\b';
        int offset = -1;
        int mask = 97;
        boolean lastPart = false;
        while (true) {
            offset++;
            // Takes the next chunkLength characters starting at offset; the offset++ at the top of
            // the loop has already stepped past the length character that precedes each later
            // chunk.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 95;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 104;
                        break;
                    case 4:
                        key = 16;
                        break;
                    case 5:
                        key = 88;
                        break;
                    default:
                        key = 89;
                        break;
                }
                // Each character is XORed with the pass mask combined with a key that cycles
                // through seven values by position, so the seventh and fourteenth characters use
                // the same key.
                chars[pos] = (char) (chars[pos] ^ (mask ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                // The character just after a chunk gives the next chunk's length, and the loop
                // continues in the same pass.
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Starts the second and final pass with its own mask and first chunk length; lastPart
            // makes the loop break once this pass reaches its end.
            packed = "";
            packedLength = packed.length();
            chunkLength = '\t';
            offset = -1;
            mask = 60;
            lastPart = true;
        }
        TEXTS = decoded;
    }

    public void setSuppressEvents(boolean suppressEvents) {
        this.suppressEvents = suppressEvents;
    }

    public boolean isSuppressEvents() {
        return suppressEvents;
    }

    /**
     * Returns the first index whose option value equals value, or 0 (the default option) when none
     * matches.
     */
    private int indexOfValue(long value) {
        OptionsDialog.getHooks();
        for (int i = 0; i < options.length; i++) {
            if (value == options[i].getValue()) {
                return i;
            }
        }
        return 0;
    }

    public ItemPropertiesPanel(@NonNull PropertiesChangeListener changeListener) {
        this.changeListener = changeListener;
        setLayout(new MigLayout("", TEXTS[11], TEXTS[14]));

        titleLabel = new JLabel(TEXTS[0]);
        add(titleLabel, TEXTS[15]);

        nameLabel = new JLabel(TEXTS[16]);
        add(nameLabel, TEXTS[7]);

        descriptionLabel = new JLabel(TEXTS[10]);
        add(descriptionLabel, TEXTS[9]);

        valueLabel = new JLabel(TEXTS[6]);
        add(valueLabel, TEXTS[8]);

        optionLabel = new JLabel(TEXTS[2]);
        add(optionLabel, TEXTS[12]);

        options = new Child[]{
                Child.createDefault(),
                Child.of(new Point32()),
                Child.of(new Point3f()),
        };
        optionModel = new DefaultComboBoxModel<>(options);
        optionCombo = new JComboBox<>(optionModel);
        // Only user-driven selections reach onChange; showItem wraps its own setSelectedIndex in
        // suppression.
        optionCombo.addActionListener(e -> {
            if (isSuppressEvents()) {
                return;
            }
            changeListener.onChange();
        });
        add(optionCombo, TEXTS[4]);

        checkBox = new JCheckBox(TEXTS[17]);
        checkBox.addActionListener(e -> {
            if (isSuppressEvents()) {
                return;
            }
            changeListener.onChange();
        });
        add(checkBox, TEXTS[5]);

        unitLabel = new JLabel(TEXTS[1]);
        add(unitLabel, TEXTS[3]);

        unitCombo = new JComboBox();
        unitCombo.setModel(new DefaultComboBoxModel<Unit>(Unit.values()));
        unitCombo.setSelectedItem(Unit.METRE);
        unitCombo.addActionListener(e -> {
            if (isSuppressEvents()) {
                return;
            }
            changeListener.onChange();
        });
        add(unitCombo, TEXTS[13]);

        // The panel starts with every component hidden until an item is shown.
        showItem(null);
    }

    public long getSelectedValue() {
        int selected = optionCombo.getSelectedIndex();
        // An index of -1 means nothing is selected, so the first option's value is returned
        // instead of indexing out of range.
        if (selected == -1) {
            selected = 0;
        }
        return options[selected].getValue();
    }

    public Unit getSelectedUnit() {
        return (Unit) unitCombo.getSelectedItem();
    }

    public boolean isChecked() {
        return checkBox.isSelected();
    }

    public void showItem(InspectedItem item) {
        // Calls made while suppression is on are ignored, so the panel keeps showing the previous
        // item.
        if (isSuppressEvents()) {
            return;
        }

        if (item == null) {
            titleLabel.setVisible(false);
            nameLabel.setVisible(false);
            descriptionLabel.setVisible(false);
            valueLabel.setVisible(false);
            optionLabel.setVisible(false);
            optionCombo.setVisible(false);
            checkBox.setVisible(false);
            unitLabel.setVisible(false);
            unitCombo.setVisible(false);
            return;
        }

        String name = item.getName(false);
        titleLabel.setVisible(true);
        nameLabel.setVisible(true);
        nameLabel.setText(name != null ? name : "");
        descriptionLabel.setVisible(true);

        valueLabel.setVisible(true);
        valueLabel.setText(item.getValueText() != null ? item.getValueText() : "");
        Assembly elements = item.getAssembly();
        // The option, check box and unit controls are shown only when the item has an assembly;
        // the labels above are shown for any non-null item.
        optionLabel.setVisible(elements != null);
        optionCombo.setVisible(elements != null);
        // Suppression is always entered as false here, because of the check at the top, so
        // resetting it to false restores the prior state.
        setSuppressEvents(true);
        optionCombo.setSelectedIndex(indexOfValue(item.getOptionValue()));
        setSuppressEvents(false);

        checkBox.setVisible(elements != null);
        checkBox.setEnabled(true);
        setSuppressEvents(true);
        checkBox.setSelected(item.isChecked());
        setSuppressEvents(false);

        unitLabel.setVisible(elements != null);
        unitCombo.setVisible(elements != null);
        checkBox.setEnabled(true);
        setSuppressEvents(true);
        unitCombo.setSelectedItem(item.getUnit());
        setSuppressEvents(false);
    }
}
