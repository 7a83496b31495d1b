package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordingDialog extends JDialog
{
	// ========================================
	private static final String EMPTY = "";
	protected static final String defaultName;
	protected static final String fileExtension;
	protected static final String defaultSuffix;
	private static final String[] strings;
	// ========================================
	private final JPanel contentPanel = new JPanel();
	private Environment fileSelector;
	JComboBox<String> deviceComboBox;
	private Recorder recorder;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private AbstractButton stopButton = new JButton();
	private AbstractButton pauseButton = new JToggleButton();
	private AbstractButton recordButton = new JToggleButton();
	private RecordingState state = RecordingState.READY;
	// ========================================
	Map<String, AudioDevice> devicesByName = new HashMap<>();
	private JProgressBar progressBar = new JProgressBar(0, 100);
	// ========================================
	
	/**
	 * Create the dialog.
	 */
	public RecordingDialog(Window owner)
	{
		super(owner);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(new Dimension(650, 530));
		if(owner != null)
			setLocationRelativeTo(owner);
		getContentPane().setLayout(new MigLayout("", strings[0], strings[20]));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[2]);
		contentPanel.setLayout(new MigLayout("", strings[44], strings[13]));
		
		addWindowFocusListener(new FocusListener(this));
		
		addComponentListener(new DialogComponentListener(this));
		
		JPanel devices = new JPanel();
		devices.setBorder(new TitledBorder(null, strings[11], TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(devices, strings[15]);
		devices.setLayout(new MigLayout("", strings[18], strings[48]));
		
		JLabel lblNewLabel = new JLabel(strings[30]);
		devices.add(lblNewLabel, strings[10]);
		
		for(AudioDevice d : Controller.getInstance().getAudioDevices().toArray(new AudioDevice[0]))
		{
			devicesByName.put(d.getName(), d);
		}
		
		DefaultComboBoxModel<String> comboModel = new DefaultComboBoxModel<>(devicesByName.keySet().toArray(new String[0]));
		deviceComboBox = new JComboBox<>(comboModel);
		deviceComboBox.addActionListener(event -> selectDevice(devicesByName.get(deviceComboBox.getSelectedItem())));
		devices.add(deviceComboBox, strings[14]);
		
		Profile profile = Workspace.getInstance().getProfile();
		String initDir = PathResolver.getInstance().getDirectory(profile).resolve(strings[46]).toString();
		fileSelector = new Environment(this, null, null, strings[19], initDir, strings[23], false, false, true);
		fileSelector.setLabelText(strings[38]);
		fileSelector.setSelectedPath(initDir);
		contentPanel.add(fileSelector, strings[36]);
		
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[47], strings[28]));
		progressBar.setString(strings[6]);
		progressBar.setVisible(false);
		progressBar.setValue(0);
		panel.add(progressBar, strings[15]);
		contentPanel.add(panel, strings[5]);
		
		
		JPanel flowLayout = new JPanel();
		((FlowLayout) flowLayout.getLayout()).setVgap(0);
		((FlowLayout) flowLayout.getLayout()).setHgap(0);
		contentPanel.add(flowLayout, strings[12]);
		
		JPanel modes = new JPanel();
		modes.setBorder(new TitledBorder(null, strings[31], TitledBorder.LEADING, TitledBorder.TOP, null, null));
		flowLayout.add(modes);
		
		modeGroup.add(recordButton);
		recordButton.setBounds(new Rectangle(2, 2, 2, 2));
		modes.add(recordButton);
		recordButton.setPreferredSize(new Dimension(100, 100));
		recordButton.setToolTipText(strings[21]);
		recordButton.setIcon(IconLoader.loadIcon(strings[27], strings[29], 100));
		recordButton.setSelectedIcon(IconLoader.loadIcon(strings[8], strings[22], 100));
		recordButton.addActionListener(event -> tryStartRecording());
		
		modeGroup.add(pauseButton);
		pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
		modes.add(pauseButton);
		pauseButton.setPreferredSize(new Dimension(100, 100));
		pauseButton.setToolTipText(strings[17]);
		pauseButton.setIcon(IconLoader.loadIcon(strings[8], strings[33], 100));
		pauseButton.setSelectedIcon(IconLoader.loadIcon(strings[8], strings[24], 100));
		pauseButton.addActionListener(event -> pauseRecording());
		
		modeGroup.add(stopButton);
		stopButton.setBounds(new Rectangle(2, 2, 2, 2));
		modes.add(stopButton);
		stopButton.setPreferredSize(new Dimension(100, 100));
		stopButton.setToolTipText(strings[39]);
		stopButton.setIcon(IconLoader.loadIcon(strings[8], strings[7], 100));
		stopButton.setPressedIcon(IconLoader.loadIcon(strings[8], strings[34], 100));
		stopButton.addActionListener(event -> stopRecording());
		
		
		
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[45]);
		buttonPane.setLayout(new MigLayout("", strings[43], strings[42]));
		JButton closeButton = new JButton(strings[1]);
		closeButton.setActionCommand(strings[3]);
		closeButton.addActionListener(event -> resetAndHide());
		buttonPane.add(closeButton, strings[16]);
		
		addWindowListener(createWindowListener());
		applyState(null);
		this.setVisible(true);
	}
	
	static
	{
		setSessions(new Counter[1]);
		
		// Decodes the XOR-masked string table; after the first chunk, each chunk's length precedes it in the data
		final String[] table = new String[49];
		
		int index = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u0013';
		int position = -1;
		int key = 15;
		boolean secondPart = false;
		
		while(true)
		{
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			
			int offset = 0;
			do
			{
				int mask;
				switch(offset % 7)
				{
					case 0: mask = 'J';
						break;
					case 1: mask = '3';
						break;
					case 2: mask = 'k';
						break;
					case 3: mask = '=';
						break;
					case 4: mask = 'i';
						break;
					case 5: mask = '=';
						break;
					default: mask = '~';
						break;
				}
				
				chars[offset] = (char) (chars[offset] ^ (key ^ mask));
				offset++;
			}
			while(offset < chars.length);
			
			table[index++] = new String(chars).intern();
			
			position += chunkLength;
			if(position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			
			if(secondPart)
				break;
			
			data = "";
			dataLength = data.length();
			chunkLength = '\u0006';
			position = -1;
			key = 23;
			secondPart = true;
		}
		
		strings = table;
		
		defaultName = strings[32];
		defaultSuffix = strings[37];
		fileExtension = strings[9];
	}
	
	// ========================================
	
	private WindowAdapter createWindowListener()
  {
    return new CloseListener(this);
  }
	
	// ========================================
	
	private void selectDevice(AudioDevice device)
	{
		if(recorder != null && !recorder.getDevice().equals(device)) recorder.setDevice(device);
	}
	
	// ========================================
	
	private void applyState(RecordingState newState)
	{
		if(newState != null)
			state = newState;
		
		pauseButton.setVisible(false);
		
		switch(state)
		{
			case READY ->
			{
				deviceComboBox.setEnabled(true);
				fileSelector.setEnabled(true);
				recordButton.setEnabled(true);
				pauseButton.setEnabled(false);
				stopButton.setEnabled(false);
				recordButton.setSelected(false);
				pauseButton.setSelected(false);
				stopButton.setSelected(false);
			}
			
			case RECORDING ->
			{
				recordButton.setEnabled(true);
				recordButton.setDisabledIcon(recordButton.getSelectedIcon());
				pauseButton.setEnabled(true);
				stopButton.setEnabled(true);
				recordButton.setSelected(true);
				pauseButton.setSelected(false);
				stopButton.setSelected(false);
				fileSelector.setEnabled(false);
				progressBar.setVisible(true);
				progressBar.setStringPainted(true);
			}
			
			case PAUSED ->
			{
				recordButton.setEnabled(true);
				pauseButton.setEnabled(false);
				stopButton.setEnabled(true);
				recordButton.setSelected(false);
				pauseButton.setSelected(true);
				stopButton.setSelected(false);
			}
			
			case FINALIZING ->
			{
				progressBar.setVisible(true);
				progressBar.setStringPainted(true);
				setControlsEnabled(false);
				recordButton.setDisabledIcon(recordButton.getIcon());
				recordButton.setSelected(false);
				pauseButton.setSelected(false);
				stopButton.setSelected(false);
			}
			
			case REINITIALIZING ->
			{
				progressBar.setValue(0);
				progressBar.setVisible(false);
				recordButton.setEnabled(false);
				pauseButton.setEnabled(false);
				stopButton.setEnabled(false);
				recordButton.setSelected(false);
				pauseButton.setSelected(false);
				stopButton.setSelected(false);
				applyState(RecordingState.READY);
			}
			
			default ->
			{
				Log.logger.error(strings[26]);
			}
		}
		
		this.revalidate();
		this.repaint();
	}
	
	// ========================================
	
	private void tryStartRecording()
	{
		if(!chooseOutputFile())
		{
			modeGroup.clearSelection();
			return;
		}
		
		applyState(RecordingState.RECORDING);
	}
	
	// ========================================
	
	private boolean chooseOutputFile()
	{
		Path selectedDirectory = fileSelector.getSelectedPath();
		String selectedDevice = String.valueOf(deviceComboBox.getSelectedItem());
		
		if(selectedDirectory.toFile().isDirectory())
		{
			// Pick the first file name in the directory that is not taken yet
			int counter = 0;
			String suffix = "";
			File file;
			do
			{
				file = new File(selectedDirectory.toString() + File.separator + selectedDevice + EMPTY + strings[35] + suffix + EMPTY + strings[40].toLowerCase());
				counter++;
				suffix = Integer.toString(counter);
			}
			while(file.exists());
			selectedDirectory = Paths.get(file.toString());
		}
		else if(selectedDirectory.toFile().exists())
		{
			// Do not overwrite an existing file; number the name instead
			int counter = 0;
			String suffix = "";
			File file;
			do
			{
				file = new File(FilenameUtils.getFullPath(selectedDirectory.toString()) + EMPTY + FilenameUtils.getBaseName(selectedDirectory.toString()) + suffix + strings[41]);
				counter++;
				suffix = Integer.toString(counter);
			}
			while(file.exists());
			selectedDirectory = Paths.get(file.toString());
		}
		else if(!FilenameUtils.getExtension(selectedDirectory.toString()).equalsIgnoreCase(fileExtension))
		{
			if("".equals(FilenameUtils.getExtension(selectedDirectory.toString())))
			{
				JOptionPane.showMessageDialog(this, strings[4], strings[25], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			selectedDirectory = Paths.get(FilenameUtils.getFullPath(selectedDirectory.toString()) + FilenameUtils.getBaseName(selectedDirectory.toString()) + defaultSuffix);
		}
		
		
		ProgressReceiver updateProgress = (Float updateValue, String updateText) ->
		{
			final boolean processIsIndeterminate = updateValue == null;
			
			progressBar.setIndeterminate(processIsIndeterminate);
			
			if(!processIsIndeterminate)
			{
				if(updateValue >= 1.f)
					applyState(RecordingState.REINITIALIZING);
				
				progressBar.setValue((int) (updateValue * 100.f));
			}
			
			if(updateText != null) progressBar.setString(updateText);
		};
		
		if(recorder == null)
		{
			recorder = new Recorder(devicesByName.get(selectedDevice), updateProgress);
			if(recorder.start(selectedDirectory)) return true;
			recorder = null;
		}
		return false;
	}
	
	// ========================================
	
	private void stopRecording()
	{
		modeGroup.clearSelection();
		
		if(finishSession())
			applyState(RecordingState.FINALIZING);
	}
	
	// ========================================
	
	private boolean finishSession()
	{
		boolean stopped = recorder.stop();
		if(stopped)
			recorder = null;
		
		return stopped;
	}
	
	// ========================================
	
	private void pauseRecording()
	{
		applyState(RecordingState.PAUSED);
		resumeAvailable();
	}

	private boolean resumeAvailable()
	{
		return false;
	}
	
	// ========================================
	
	private void resetAndHide()
	{
		resetSession();
		setVisible(false);
	}
	
	final void resetSession()
	{
		if(recorder != null) recorder.stop();
		recorder = null;
		state = RecordingState.READY;
	}
	
	// ========================================
	
	private void setControlsEnabled(boolean isEnabled)
	{
		Enumeration<AbstractButton> elements = modeGroup.getElements();
		
		while(elements.hasMoreElements())
			elements.nextElement().setEnabled(isEnabled);
		
		deviceComboBox.setEnabled(isEnabled);
	}

	// ========================================
	private static Counter[] sessions;
	// ========================================

	public static void setSessions(Counter[] sessions) {
		RecordingDialog.sessions = sessions;
	}
	// ========================================

	public static Counter[] getSessions() {
		return sessions;
	}
}
