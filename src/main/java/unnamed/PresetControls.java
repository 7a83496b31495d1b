package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/** The preset part of the structure editor: use a preset or not, which one, and the button that opens its table. */
class PresetControls {
    JCheckBox enabledCheckBox;
    JComboBox<String> presetComboBox;
    JButton openButton;
    Group selectedPreset;
}
