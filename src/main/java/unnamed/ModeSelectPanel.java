package unnamed;

import annotations.Nullable;

import java.util.List;

import javax.swing.JRadioButton;

/** The Toolbar's Toggles panel.*/
public class ModeSelectPanel extends ToolbarBase {
	private static final long serialVersionUID = 1L;
	private JRadioButton gridButton;
	private JRadioButton lockButton;
	private JRadioButton mirrorButton;
	private JRadioButton rulerButton;
	@Nullable private JRadioButton fitButton;
	@Nullable private JRadioButton translateButton;
	@Nullable private JRadioButton rotateButton;
	@Nullable private SettingsSubPanel translateSubPanel;
	@Nullable private SettingsSubPanel rotateSubPanel;
	
	////////////////////////////////////////////////////////////////////////////////////
	
	ModeSelectPanel(DesktopHost context, int toolbarSide) {
		super(context, toolbarSide);
		this.buildControls();
	}

	@Nullable public JRadioButton getTranslateButton() {
		return this.translateButton;
	}
	
	@Override
	public final boolean buildControls() {
		// Build the components in the mode panel
		this.addGridButton();
		this.addLockButton();
		this.addMirrorButton();
		this.addRulerButton();
		this.addFitButton();
		
		this.addTranslateButtons();
		this.addRotateButtons();
		
		return true;
	}
	
	public void addGridButton() {
		if(Feature.TOUCH_SCREEN.isEnabled()) {
			this.gridButton = null;
			return;
		}
		
		List gridIcons = ButtonFactory.listOf(new String[] {labels[22], labels[0], labels[2]});
		this.gridButton = ButtonFactory.createRadioButton(Messages.NONE, 
				gridIcons, 
				this.getButtonGroup(), 
				null, null,
				new Messages(labels[14]),
				this.getIconSize());
		
		this.gridButton.addActionListener(ActionEvent -> Commands.toggleGrid());
		this.add(this.gridButton);
	}
	
	public void addLockButton() {
		if(Feature.TOUCH_SCREEN.isEnabled()) {
			this.lockButton = null;
			return;
		}
		
		List lockIcons = ButtonFactory.listOf(new String[] {labels[18], labels[10], labels[24]});
		this.lockButton = ButtonFactory.createRadioButton(Messages.NONE, 
				lockIcons,
				this.getButtonGroup(), 
				null, null, 
				new Messages(labels[23]),
				this.getIconSize());
		
		this.lockButton.addActionListener(ActionEvent -> Commands.toggleLock());
		this.add(this.lockButton);
	}
	
	public void addMirrorButton() {
		if(!this.shouldShowMirror() || Feature.TOUCH_SCREEN.isEnabled()) {
			this.mirrorButton = null;
			return;
		}
		
		List mirrorIcons = ButtonFactory.listOf(new String[] {labels[20], labels[3], 
				labels[9], labels[11]});
		this.mirrorButton = ButtonFactory.createRadioButton(Messages.NONE, 
				mirrorIcons,
				this.getButtonGroup(), 
				null, null, 
				new Messages(labels[13]),
				this.getIconSize());
		
		this.mirrorButton.addActionListener(ActionEvent -> Commands.toggleMirror());
		this.add(this.mirrorButton);
	}
	
	public void addRulerButton() {
		if(!App.rulerSupported || Feature.TOUCH_SCREEN.isEnabled()) {
			this.rulerButton = null;
			return;
		}
		
		List rulerIcons = ButtonFactory.listOf(new String[] {labels[15], labels[29],
				labels[30], labels[7]});
		this.rulerButton = ButtonFactory.createRadioButton(Messages.NONE, 
				rulerIcons,
				this.getButtonGroup(), 
				null, null, 
				new Messages(labels[25]),
				this.getIconSize());
		
		this.rulerButton.addActionListener(ActionEvent -> Commands.toggleRuler());
		this.rulerButton.setVisible(Preferences.getInstance().isRulerEnabled());
		
		this.add(this.rulerButton);
	}
	
	public void addFitButton() {
		if(this.getContext().isViewOnly() || Feature.TOUCH_SCREEN.isEnabled()) {
			this.fitButton = null;
			return;
		}
		
		List fitIcons = ButtonFactory.listOf(new String[] {labels[4], labels[12], labels[26]});
		this.fitButton = ButtonFactory.createRadioButton(Messages.NONE, 
				fitIcons, 
				this.getButtonGroup(), 
				null, null,
				new Messages(labels[27]),
				this.getIconSize());
		
		this.fitButton.addActionListener(ActionEvent -> Commands.toggleFit());
		
		ViewEditSession session = ViewEditSession.getInstance();
		this.fitButton.setSelected(session.isFitEnabled());
		
		this.add(this.fitButton);
	}
	
	public void addTranslateButtons() {
		if(this.getContext().isViewOnly() || Feature.TOUCH_SCREEN.isEnabled()) {
			this.translateButton = null;
			this.translateSubPanel = null;
			return;
		}
		
		List translateIcons = ButtonFactory.listOf(new String[] {labels[16], 
				labels[28],
				labels[17]});
		this.translateButton = ButtonFactory.createRadioButton(Messages.NONE, 
				translateIcons, 
				this.getButtonGroup(), 
				null, null,
				new Messages(labels[31]),
				this.getIconSize());
		this.translateButton.addActionListener(ActionEvent -> Commands.toggleTranslate());
		
		this.translateSubPanel = new SettingsSubPanel(this.getContext(), labels[5]);
		this.translateSubPanel.setVisible(false);
		
		this.add(this.translateButton);
	}
	
	public void addRotateButtons() {
		if(this.getContext().isViewOnly() || Feature.TOUCH_SCREEN.isEnabled()) {
			this.rotateButton = null;
			this.rotateSubPanel = null;
			return;
		}

		List rotateIcons = ButtonFactory.listOf(new String[] {labels[6], 
				labels[19], 
				labels[1]});
		this.rotateButton = ButtonFactory.createRadioButton(Messages.NONE, 
				rotateIcons, 
				this.getButtonGroup(), 
				null, null,
				new Messages(labels[21]),
				this.getIconSize());
		
		this.rotateButton.addActionListener(ActionEvent -> Commands.toggleRotate());
		
		this.rotateSubPanel = new SettingsSubPanel(this.getContext(), labels[8]);
		this.rotateSubPanel.setVisible(false);
		
		this.add(this.rotateButton);
	}
	
	//////////////////////////////////////////////////////////////
	
	private boolean shouldShowMirror() {
		return (App.mirrorSupported && !Feature.TOUCH_SCREEN.isEnabled());
	}
	
	public void setEditingEnabled(boolean enabled) {
		if(!this.lockButton.isEnabled()) {
			return;
		}
		
		getContext().setEditingEnabled(enabled);
		refreshSelection(null);
	}
	
	private boolean hasTransformButtons() {
		return (this.translateButton != null && this.rotateButton != null);
	}
	
	public void refreshSelection(String modeArg) {
		if(!getContext().isLoaded()) {
			return;
		}
		
		ViewEditSession session = ViewEditSession.getInstance();
		
		if(this.gridButton != null) {
			gridButton.setSelected(getContext().isGridVisible());
		}
		
		if(this.lockButton != null) {
			lockButton.setSelected(getContext().isLocked());
			lockButton.setEnabled(getContext().getDocumentSet().getCount() > 1);
		}
		
		if(this.mirrorButton != null) {
			this.mirrorButton.setSelected(getContext().isMirrored());
		}
		
		if(this.rulerButton != null) {
			this.rulerButton.setSelected(getContext().isRulerVisible());
		}
		
		if(this.fitButton != null) {
			this.fitButton.setSelected(session.isFitEnabled());
		}
		
		this.updateTransformButtons();
		
		if(modeArg == null) {
			return;
		}
		
		if(this.lockButton != null) {
			this.lockButton.setEnabled(!getContext().isBusy());
		}
	}

	public void updateTransformButtons() {
		final boolean isMobile = ToolbarBase.isMobile();
		if(!this.hasTransformButtons()) {
			return;
		}
		
		ViewEditSession session = ViewEditSession.getInstance();
		OpenDocument selectedDoc = Workspace.getSelectedDocument();
		boolean docExists = selectedDoc != null;
		EditMode[] availableModes = ((selectedDoc != null) ? selectedDoc.getAvailableModes() : new EditMode[0]);
		
		if(!docExists || Lists.isEmpty(availableModes)) {
			this.translateButton.setSelected(false);
			this.translateButton.setEnabled(false);
			this.translateSubPanel.setVisible(false);
			
			this.rotateButton.setSelected(false);
			this.rotateButton.setEnabled(false);
			this.rotateSubPanel.setVisible(false);
		}
		
		// Only entries the document has are read, in mobile mode too
		for(int i = 0;
				i < availableModes.length;
				i++) {
			switch(availableModes[i]) {
			case ROTATE:
				this.rotateButton.setEnabled(true);
				if(isMobile) {
					this.translateButton.setEnabled(true);
				}
				break;
				
			case TRANSLATE:
				this.translateButton.setEnabled(true);
				break;
			
			default:
				break;
			}
		}
		
		boolean displayTranslateButton = false;
		boolean displayRotateButton = false;
		if(session != null) {
			switch(session.editMode) {
			case TRANSLATE:
				displayTranslateButton = docExists;
				break;
				
			case ROTATE:
				displayRotateButton = docExists;
				if(isMobile) {
					displayTranslateButton = docExists;
				}
				break;
				
			default:
				break;
			}
		}
		
		this.translateButton.setSelected(displayTranslateButton);
		if(displayTranslateButton) {
			this.translateSubPanel.anchorTo(this.translateButton);
		}
		this.translateSubPanel.setVisible(displayTranslateButton);
		
		this.rotateButton.setSelected(displayRotateButton);
		if(displayRotateButton) {
			this.rotateSubPanel.anchorTo(this.rotateButton);
		}
		this.rotateSubPanel.setVisible(displayRotateButton);
	}
	
	private static final String[] labels;
	
	// Two encoded blobs of length-prefixed chunks; each chunk is XORed with the blob's key and a seven-step mask
	static {
		String[] decoded = new String[32];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u000b';
		int position = -1;
		int key = 17;
		boolean lastBlob = false;
		while(true) {
			position++;
			char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 98;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 114;
					break;
				default:
					mask = 11;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if(position < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			if(lastBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = '\u0010';
			position = -1;
			key = 57;
			lastBlob = true;
		}
		labels = decoded;
	}
}
