/*
 * Builds a Swing panel of project actions in up to three titled MigLayout sections: OpenCL device
 * choice, demo preset launchers and collision tuning. The constructor fetches the shared
 * BuildSession, OpenClContext and SectionController, then builds the sections in order. The device
 * selector fills the devices field, which the two later sections read so they can disable
 * themselves when it is empty. Visible texts and layout constraints come from the STRINGS table,
 * filled once by the static initializer, and most texts pass through Messages.format. Listeners
 * forward user choices to the context, to SettingsDialog or to the section controller.
 */
package unnamed;

import app.opencl.OpenClContext;

import com.jogamp.opencl.CLDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ProjectActionsPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	OpenClContext projectModel;
	BuildSession session;
	SectionController sectionController;

	/**
	 * Transient, so it is left out when the JPanel is serialized; it is set in buildDeviceSelector
	 * and read by the later section builders.
	 */
	private transient List<CLDevice> devices;

	/**
	 * Holds 48 slots filled in decode order; the builders read it only by fixed index.
	 */
	private static final String[] STRINGS;

	static
	{
		// decodes the string table: length-prefixed parts, each xor-ed with a key and a 7-step mask
		String[] decoded = new String[48];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char partLength = '\r';
		int position = -1;
		int key = 46;
		boolean secondBlob = false;
		while (true)
		{
			position++;
			char[] chars = blob.substring(position, position + partLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 4;
						break;
					case 1:
						mask = 69;
						break;
					case 2:
						mask = 85;
						break;
					case 3:
						mask = 46;
						break;
					case 4:
						mask = 30;
						break;
					case 5:
						mask = 44;
						break;
					default:
						mask = 27;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < blobLength)
			{
				// Each following part's length is stored in the char just before it, and the
				// increment at the top of the loop then steps past that char.
				partLength = blob.charAt(position);
				continue;
			}
			// After the first blob, decoding continues with a second blob, a new key and a new
			// first part length; the loop ends after the second blob.
			if (secondBlob) break;
			blob = "";
			blobLength = "".length();
			partLength = '\u001d';
			position = -1;
			key = 80;
			secondBlob = true;
		}
		STRINGS = decoded;
	}

	public ProjectActionsPanel()
	{
		setLayout(new MigLayout(STRINGS[16], STRINGS[38], STRINGS[1]));

		session = BuildSession.current();
		projectModel = OpenClContext.get();
		sectionController = SectionController.current();

		// The order matters: buildDeviceSelector must run first because it assigns devices, which
		// the other two builders check with isEmpty.
		buildDeviceSelector();
		buildDemoSection();
		buildCollisionSection();
	}

	private void buildDeviceSelector()
	{
		ObservableNode[] initialHooks = OptionsDialog.getHooks();

		int toSelect = -1;
		// Without devices an empty list is used, so the loop adds nothing and every later isEmpty
		// check disables its section.
		devices = projectModel.hasDevices() ? projectModel.getDevices() : new ArrayList<CLDevice>();
		Vector<String> deviceNames = new Vector<String>();
		// only the devices present are read, with or without hooks
		for (int i = 0; i < devices.size(); i++)
		{
			deviceNames.add(devices.get(i).getName());

			// Uses identity comparison; toSelect stays -1 when the selected device is not in the
			// list, and setSelectedIndex(-1) then leaves the combo box with nothing selected.
			if (devices.get(i) == projectModel.getSelectedDevice()) toSelect = i;
		}
		JPanel deviceSelectionPanel = new JPanel();
		deviceSelectionPanel.setBorder(new TitledBorder(null,
				STRINGS[42], TitledBorder.LEADING, TitledBorder.TOP, null, null));

		deviceSelectionPanel.setLayout(new MigLayout("", STRINGS[21], STRINGS[11]));

		add(deviceSelectionPanel, STRINGS[8]);
		
		JLabel lblDevices = new JLabel(Messages.format(STRINGS[6]) + "");

		deviceSelectionPanel.add(lblDevices, STRINGS[8]);
		
		JComboBox<String> deviceSelection = new JComboBox<String>(deviceNames);
		deviceSelectionPanel.add(deviceSelection, STRINGS[31]);
		deviceSelection.setSelectedIndex(toSelect);
		deviceSelection.addActionListener(e -> {
			ObservableNode[] hooks = OptionsDialog.getHooks();

			if (!projectModel.hasDevices()) return;
			int index = deviceSelection.getSelectedIndex();
			// Rejects index -1, which the combo box reports when nothing is selected, and any
			// index outside the cached list.
			if (index >= 0 && index < devices.size()) {
				DesktopHost app = DesktopHost.get();
				// A true result refreshes the color selection; the warning below is skipped only
				// when that result is true and hooks is non-null.
				if (projectModel.trySelectDevice(devices.get(index)))
				{
					app.getColorSettings().getSelection().refresh();
					if (hooks != null) return;
				}
				JOptionPane.showMessageDialog(app.getMainFrame(),
						STRINGS[5],
						STRINGS[18],
								JOptionPane.WARNING_MESSAGE);
			}
		});

		// With no devices, every component in the device panel is disabled, including the combo
		// box.
		if(devices.isEmpty()) ComponentUtils.setEnabledRecursively(deviceSelectionPanel, false);
	}

	private void buildDemoSection()
	{
		JPanel demoSection = new JPanel();
		demoSection.setBorder(new TitledBorder(null, Messages.format(STRINGS[33]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(demoSection, STRINGS[7]);
		demoSection.setLayout(new MigLayout("", STRINGS[23], STRINGS[11]));

		JLabel lblDemoPatchWith = new JLabel(Messages.format(STRINGS[10]) + "");
		demoSection.add(lblDemoPatchWith, STRINGS[27]);

		JButton btnFreeRenderingOnly_1 = new JButton(Messages.format(STRINGS[19]) + STRINGS[47]);
		demoSection.add(btnFreeRenderingOnly_1, STRINGS[0]);
		// The last editPreset argument is true for the two patch presets and false for VIRTUAL and
		// AUGMENT; the dialog is parented to this panel's window.
		btnFreeRenderingOnly_1.addActionListener(e -> SettingsDialog.editPreset(SwingUtilities.getWindowAncestor(ProjectActionsPanel.this), DemoMode.DEMO_PATCH,true));

		JButton btnHiqualityFreeRendering = new JButton(Messages.format(STRINGS[24]) + STRINGS[36]);
		demoSection.add(btnHiqualityFreeRendering, STRINGS[32]);
		btnHiqualityFreeRendering.addActionListener(e -> SettingsDialog.editPreset(SwingUtilities.getWindowAncestor(ProjectActionsPanel.this), DemoMode.DEMO_HQ_FLATTEN,true));

		// The feature flag gates the patch, HQ flatten and virtual buttons; the augment button and
		// its label are disabled below regardless.
		boolean rendermodeEnabled = Feature.DEMOL_EDIT.isEnabled();
		btnFreeRenderingOnly_1.setEnabled(rendermodeEnabled);
		btnHiqualityFreeRendering.setEnabled(rendermodeEnabled);
		
		JLabel lblLoadPatchTo = new JLabel(Messages.format(STRINGS[44]) + "");
		demoSection.add(lblLoadPatchTo, STRINGS[39]);

		JButton btnFreeEditingOnly = new JButton(Messages.format(STRINGS[20]) + STRINGS[36]);
		btnFreeEditingOnly.setEnabled(rendermodeEnabled);
		demoSection.add(btnFreeEditingOnly, STRINGS[26]);
		btnFreeEditingOnly.addActionListener(e -> SettingsDialog.editPreset(SwingUtilities.getWindowAncestor(ProjectActionsPanel.this), DemoMode.VIRTUAL, false));
		
		JLabel lblLoadNewEnvironment = new JLabel(Messages.format(STRINGS[46]) + "");
		demoSection.add(lblLoadNewEnvironment, STRINGS[22]);

		JButton btnFreeEditingOnly_1 = new JButton(Messages.format(STRINGS[9]) + STRINGS[36]);
		demoSection.add(btnFreeEditingOnly_1, STRINGS[15]);
		btnFreeEditingOnly_1.addActionListener(e -> SettingsDialog.editPreset(SwingUtilities.getWindowAncestor(ProjectActionsPanel.this), DemoMode.AUGMENT, false));
		
		lblLoadNewEnvironment.setEnabled(false);
		btnFreeEditingOnly_1.setEnabled(false);

		// Runs last so that, with no devices, it disables the whole section, including buttons the
		// feature flag enabled.
		if(devices.isEmpty()) ComponentUtils.setEnabledRecursively(demoSection, false);
	}
	
	private void buildCollisionSection()
	{
		// When the feature is off, the collision section is not added at all.
		if(!Feature.COLLISION.isEnabled()) return;
		
		JPanel collisionPanel = new JPanel();
		collisionPanel.setBorder(new TitledBorder(null, Messages.format(STRINGS[13]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(collisionPanel, STRINGS[17]);

		collisionPanel.setLayout(new MigLayout("", STRINGS[28], STRINGS[29]));

		JCheckBox enableCollisionCheckbox = new JCheckBox(Messages.format(STRINGS[40]));
		// The checkbox is shown checked and cannot be changed by the user.
		enableCollisionCheckbox.setSelected(true);
		enableCollisionCheckbox.setEnabled(false);
		collisionPanel.add(enableCollisionCheckbox, STRINGS[12]);

		JButton btnTestListeners = new JButton(Messages.format(STRINGS[30]) + STRINGS[3]);
		collisionPanel.add(btnTestListeners, STRINGS[45]);

		LabeledSlider raySectionSlider = new LabeledSlider(Messages.format(STRINGS[2]) + STRINGS[14], 0, 150, 30);
		collisionPanel.add(raySectionSlider, STRINGS[25]);

		LabeledSlider pathSectionSlider = new LabeledSlider(Messages.format(STRINGS[37]) + STRINGS[4], 0, 150, 30);
		collisionPanel.add(pathSectionSlider, STRINGS[34]);

		JButton btnReset = new JButton(Messages.format(STRINGS[41]));
		collisionPanel.add(btnReset, STRINGS[35]);

		JButton btnApply = new JButton(Messages.format(STRINGS[43]));
		collisionPanel.add(btnApply, STRINGS[35]);
		// Apply starts disabled; any slider change enables it, and applying disables it again.
		btnApply.setEnabled(false);

		if(devices.isEmpty()) ComponentUtils.setEnabledRecursively(collisionPanel, false);

		// Without a controller the section is still shown, but no listeners are attached, so its
		// buttons and sliders do nothing.
		if(sectionController == null) return;

		btnApply.addActionListener((actionEvent) ->
		{
			int valCM = raySectionSlider.getValue();
			// The ray slider value is read as centimetres, so 30 becomes 0.3 m before setDistance.
			float valM = new Measure<>(Unit.CENTIMETER, valCM).convertTo(Unit.METRE).floatValue();
			sectionController.setDistance(valM, false);

			int value = pathSectionSlider.getValue();
			// The path slider value is read as millimetres, so 30 becomes 0.03 m before
			// setPathSectionDistance.
			var conv = new Measure<>(Unit.MILLIMETER, value).convertTo(Unit.METRE);
            float valMillimeter = conv.floatValue();
			sectionController.setPathSectionDistance(valMillimeter, null, true);

			btnApply.setEnabled(false);
		});

		btnReset.addActionListener(actionEvent -> sectionController.clearAll());
		btnTestListeners.addActionListener(actionEvent -> sectionController.setRunning(true));

		raySectionSlider.addChangeListener((slider) -> { btnApply.setEnabled(true); });
		pathSectionSlider.addChangeListener((slider) -> { btnApply.setEnabled(true); });
	}
}
