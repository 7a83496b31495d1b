package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;

/**
 * When the recording dialog gets the focus back, its list of views is brought up to date: views may have been
 * opened or closed in the main window meanwhile. The selected view stays selected while it still exists.
 */
class FocusListener extends WindowAdapter {
    final RecordingDialog dialog;

    FocusListener(RecordingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        Object selected = dialog.deviceComboBox.getSelectedItem();
        dialog.devicesByName.clear();
        for (AudioDevice d : Controller.getInstance().getAudioDevices()) {
            dialog.devicesByName.put(d.getName(), d);
        }
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(dialog.devicesByName.keySet().toArray(new String[0]));
        if (selected != null && dialog.devicesByName.containsKey(selected)) {
            model.setSelectedItem(selected);
        }
        dialog.deviceComboBox.setModel(model);
    }
}
