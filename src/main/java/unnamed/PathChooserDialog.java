package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class PathChooserDialog extends JDialog implements MouseListener,KeyHandler {
	
	private static final long serialVersionUID = 1L;
	ActionListener cancelListener = ( event ) -> this.cancel();

	private static final String resourceKey;
	private final Controller context;
	private final ResourceLocator history;
	private final AppSession preferences;
	private NavigatorPanel navigator;
	private JTextField pathField;
	@Nullable
	protected TreeTable treeTable;
	private JPanel treePanel;
	private final ButtonGroup radioGroup = new ButtonGroup();
	private JRadioButton compactRadio;
	private JRadioButton normalRadio;
	private JRadioButton comfortableRadio;
	private JLabel titleLabel;
	private JLabel pathLabel;
	private JLabel statusLabel;
	@Nullable
	private ItemRef initialItem;
	
	@NonNull
	private Path currentPath;
	
	
	private boolean confirmed;
	
	
	public PathChooserDialog( @Nullable Window owner, @NonNull Controller controller,
							  @NonNull AppSession session, @NonNull ResourceLocator locator,
							  @Nullable ItemRef initialItem ) {
		super(owner,ModalityType.APPLICATION_MODAL);		
		currentPath = FileUtils2.emptyPath;
		confirmed = false;
		navigator = null;
		treePanel = null;
		treeTable = null;
		history   = Objects.requireNonNull(locator);
		context   = Objects.requireNonNull(controller);
		preferences = Objects.requireNonNull(session);
		this.initialItem = initialItem;
	}
		
	
	public PathChooserDialog initDialog() {
		
		setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		ColumnTreeModel treeModel;
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				PathChooserDialog.class.getResource(stringTable[42])));
		
		this.setTitle(Messages2.get(stringTable[31]));
		addWindowListener(new WindowCloseHandler(this));		
	    final ViewContext viewContext = context.getViewContext();
	    treeModel = createTreeTable(viewContext);

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        rootPane.registerKeyboardAction(cancelListener,stroke,
        						JComponent.WHEN_IN_FOCUSED_WINDOW);

		setBounds(100, 100, 700, 600);
		getContentPane().setLayout(new MigLayout(stringTable[27], stringTable[44], stringTable[14]));

		JPanel pathPanel = createPathPanel();
		getContentPane().add(pathPanel, stringTable[30]);

		JPanel mainPanel = createMainPanel();
		getContentPane().add(mainPanel, stringTable[43]);
		
		if( initialItem != null ) {
			TreePathItem item = treeModel.findItem(viewContext.resolve(initialItem.getItemId()),null);
			treeTable.select(item);
			updateInfo();
		}
		return this;
	}


	private JPanel createPathPanel() {
		JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new MigLayout(stringTable[22], stringTable[46], stringTable[56]));
		
		pathField = new JTextField();
		pathField.setEditable(false);
		pathPanel.add(pathField, stringTable[13]);
		
		JButton delButton = new JButton();
		delButton.setIcon(IconLoader.get(stringTable[41],stringTable[53],24));
		delButton.setMaximumSize(new Dimension(30, 30));
		delButton.addActionListener(event -> Deleter.delete(getPathText()));
		delButton.setToolTipText(Messages.get(stringTable[39]));
		pathPanel.add(delButton, stringTable[57]);

		return pathPanel;
	}


	private JPanel createMainPanel() {
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		mainPanel.setLayout(new MigLayout("", stringTable[36], stringTable[15]));
		
		JPanel navigatorPanel = createNavigatorPanel();
		mainPanel.add(navigatorPanel, stringTable[30]);

		createTreePanel();

		mainPanel.add(treePanel, stringTable[2]);
		
		JPanel infoPanel = createInfoPanel();
		mainPanel.add(infoPanel, stringTable[10]);

		JPanel optionsPanel = createOptionsPanel();
		mainPanel.add(optionsPanel, stringTable[61]);

		return mainPanel;
	}

	private JPanel createNavigatorPanel() {
		JPanel navigatorPanel = new JPanel();
		navigatorPanel.setLayout(new MigLayout(stringTable[27], stringTable[18], stringTable[19]));
		
		navigator = new NavigatorPanel(context,TreeTable.defaultMode);		
		navigator.addValueListener(this.treeTable);
		navigatorPanel.add(navigator, stringTable[50]);
		return navigatorPanel;
	}

	private void createTreePanel() {
		treePanel = new JPanel();
		treePanel.setLayout(new MigLayout(stringTable[27], stringTable[20], stringTable[44]));

		final JScrollPane scrollPane = new JScrollPane( treeTable );
		treeTable.setHorizontalScrollEnabled(true);

		treePanel.add( scrollPane, stringTable[1] );

		TableMouseHandler mouseHandler = new TableMouseHandler(this);
		treeTable.addMouseListener( mouseHandler );
	}


	private JPanel createInfoPanel() {
		JPanel infoPanel = new JPanel();
		infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		infoPanel.setLayout(new MigLayout(stringTable[27], stringTable[70], stringTable[58]));
		
		
		titleLabel = new JLabel(stringTable[32]);
		titleLabel.setFont(new Font(stringTable[47], Font.BOLD, 11));
		infoPanel.add(titleLabel, stringTable[33]);
		
		pathLabel = new JLabel(stringTable[67]);
		pathLabel.setFont(new Font(stringTable[25], Font.ITALIC, 10));
		infoPanel.add(pathLabel, stringTable[9]);
		
		statusLabel = new JLabel(Messages.get(stringTable[48]));
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		infoPanel.add(statusLabel, stringTable[4]);
		JPanel buttonPanel = createButtonPanel();
		infoPanel.add(buttonPanel, stringTable[62]);

		return infoPanel;
	}


	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout(stringTable[16], stringTable[29], stringTable[68]));
		
		JButton cancelButton = new JButton(Messages.get(
					hasSelection() ? stringTable[6] : stringTable[59]));
		if (hasSelection())
		{
			cancelButton.setIcon(IconLoader.get(
					stringTable[54],stringTable[45],16));
		}
		buttonPanel.add( cancelButton,stringTable[23] );
		cancelButton.addActionListener(event -> this.cancel());		
		cancelButton.setActionCommand( stringTable[55] );

		if (hasSelection()) {
			JButton okButton = new JButton(Messages.get(stringTable[37]));
			okButton.setIcon(IconLoader.get(
					stringTable[54],stringTable[65],16));
			buttonPanel.add( okButton,stringTable[63] );
			okButton.addActionListener(event -> this.confirm());		
			okButton.setActionCommand( stringTable[0] );
			getRootPane().setDefaultButton(okButton);
			
		}

		
		return buttonPanel;
	}

	private JPanel createOptionsPanel()
	{
		JPanel optionsPanel = new JPanel();
		optionsPanel.setLayout(new MigLayout(stringTable[35], stringTable[49], stringTable[7]));
		JLabel lblNewLabel = new JLabel(Messages2.get(stringTable[21]));
		optionsPanel.add(lblNewLabel,stringTable[52]);
		
		compactRadio = new JRadioButton(Messages2.get(stringTable[24]));
		compactRadio.addActionListener(event -> this.updateRowHeight());
		compactRadio.setSelected(true);
		radioGroup.add(compactRadio);
		optionsPanel.add(compactRadio,stringTable[5]);
		
		normalRadio = new JRadioButton(Messages2.get(stringTable[3]));
		normalRadio.addActionListener(event -> this.updateRowHeight());
		radioGroup.add(normalRadio);
		optionsPanel.add(normalRadio,stringTable[8]);
		
		comfortableRadio = new JRadioButton(Messages2.get(stringTable[38]));
		comfortableRadio.addActionListener(event -> this.updateRowHeight());
		radioGroup.add(comfortableRadio);
		optionsPanel.add(comfortableRadio,stringTable[60]);
		return optionsPanel;
	}


	final boolean hasSelection() {
		return initialItem != null;
	}


	final public IconProvider showDialog()
	{
		try {
			confirmed = false;
			restoreState();

			loadTypedPath();
						
			setLocationRelativeTo(getParent());
			AppWindow.getHub().register(this);
			treePanel.requestFocus();
			setVisible( true );
		}catch (Exception e) {
			Log.logger.error(stringTable[12], e.getMessage());
		}

		try {
			return confirmed ? getSelection() : null;
		} catch (Exception e) {
			throw rethrow(passThrough(e));
		}
	}

	public boolean isConfirmed()
	{
		return this.confirmed;
	}

	public IconProvider getSelection()
	{
		return (IconProvider) treeTable.getSelectedItem();
	}


	



	@NonNull
	protected Path getPathText() {
		return Paths.get( pathField.getText() );
	}
	
	private boolean setPathText( @Nullable String pathText ) {		
		if( pathText == null )
			return false;
		
		pathField.setText( pathText );
		
		return true;
	}

	public boolean loadTypedPath()
	{
		Path path = getPathText();
		
		if( path.equals( currentPath ) ) {
			return true;
		}
		
		File file = path.toFile();
		boolean success = false;
		
		if( file.exists() ) {
			success = loadPath( file.toPath() );
		}
		return success;
	}
	

	public boolean loadPath( Path path ) {
		setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
		setPathFrom( path );
		setCursor(new Cursor( Cursor.DEFAULT_CURSOR ));

		return true;
	}



	


	private void restoreState() {
		try {
			restoreSelection();
			updateRowHeight();
		}catch (Exception e) {
			Log.logger.error(stringTable[51], e.getMessage());
		}
	}
		

	private String getSelectedOptionValue() {
		int flag = SettingsDialog.getModeFlag();
		String option;

		if( compactRadio.isSelected() ) {
			option = stringTable[34];
			if( flag != 0 ) {
				return option;
			}
		}
		if( comfortableRadio.isSelected() ) {
			option = stringTable[26];
			if( flag != 0 ) {
				return option;
			}
		}
		option = stringTable[64];
		return option;
	}


	private void saveSelectedOption() {
		String option = getSelectedOptionValue();
		preferences.setOption(option);	
	}
	
	private void updateRowHeight() {
		int flag = SettingsDialog.getModeFlag();
		int rowHeight = 20;
		if( compactRadio.isSelected() ) {
			rowHeight = 16;
			if( flag != 0 ) {
				treeTable.setRowHeight( rowHeight + rowHeight/2 );
				return;
			}
		}
		if( comfortableRadio.isSelected() ) {
			rowHeight = 26;
		}
		treeTable.setRowHeight( rowHeight + rowHeight/2 );
	}

	private void restoreSelection() {
		AppConfig config = AppContext.getSession().getConfig();
		int flag = SettingsDialog.getModeFlag();
		setPathText( preferences.readPath(config));
		String option = preferences.getOption();
		
		if( option.equals( stringTable[69] )) {
			compactRadio.setSelected(true);	
			if( flag != 0 ) {
				return;
			}
		}
		if( option.equals( stringTable[28] )) {
			comfortableRadio.setSelected(true);
			if( flag != 0 ) {
				return;
			}
		}
		normalRadio.setSelected(true);
	}
	
	@Override
	public void dispose()
	{
		AppWindow.getHub().unregister(this);
		super.dispose();
	}

	@Override
	public boolean acceptKey(KeyEvent e)
	{
		return true;
	}
	
	final void confirm()
	{
		confirmed = true;		
		String option = getSelectedOptionValue();	
		preferences.setOption(option);
		AppConfig config = AppContext.getSession().getConfig();
		preferences.writePath(config);
		dispose();
		navigator.reset();
		updateInfo();
	}


	public void setPathFrom( Path path ) {
		setPathText( context.describe( path ) );
	}

	private ColumnTreeModel createTreeTable(ViewContext viewContext ) {
		final String columnNames[] = {stringTable[40] };
		int style = SettingsDialog.getMode();
		final String titles[] = {stringTable[11]};

		final RootNode root = viewContext.getRoot();
		final ColumnTreeModel treeModel = new ColumnTreeModel( root,Arrays.asList(columnNames),Arrays.asList(titles));

		treeModel.addTreeModelListener(new TreeModelWatcher());
		
		int rowHeight = 32;
		List<String> propertyList = new ArrayList<>();
		propertyList.add(stringTable[17]);
		
		PropertyIconRenderer renderer = new PropertyIconRenderer(
				propertyList,stringTable[66],500,rowHeight);

		if( treeTable == null ) {
			treeTable = new TreeTable(treeModel,renderer,rowHeight+5);
			treeTable.setSortable( true );
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

			treeTable.setRowHeight( rowHeight+5 );
			viewContext.register( treeTable );
			treeTable.setWatcher(context.getWatcher());
			treeTable.addMouseListener( this );
			
			if( style == 0 ) {
				return treeModel;
			}
		}

		treeTable.setTreeTableModel(treeModel );
		treeTable.setTreeCellRenderer( renderer );
		treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);

		return treeModel;			
	}

	
	final void cancel() {
		confirmed = false;
		saveSelectedOption();
		AppConfig config = AppContext.getSession().getConfig();
		preferences.writePath(config);
		navigator.reset();
	    dispose();
	}


	
	private void updateInfo() {
		try {
			AppConfig config = AppContext.getSession().getConfig();
			Path defaultPath = preferences.getDefaultPath(config);
			if (Checks.isUnset(currentPath) ) {
				currentPath = defaultPath;
			}
			IconProvider provider = getSelection();
			boolean notNull = provider != null;
			titleLabel.setVisible(notNull);
			pathLabel.setVisible(notNull);
			statusLabel.setVisible(notNull);
			
			if( notNull ) {
				Path path = provider.getPath();
				String text = defaultPath.resolve(path).toString();
				
				titleLabel.setText(provider.getTitle());
				pathLabel.setText(path.toString());
				pathLabel.setToolTipText(text);
				statusLabel.setText("");
				statusLabel.setIcon(provider.getIcon());
				statusLabel.setToolTipText(text);
				confirmed = true;
			}
		}catch( Exception e ) {
			Log.logger.debug( Log.stackTraceOf(e) );
			confirmed = false;
		}
	}
	
	
	
	
	
	
	
	
	
	
	@Override
	public void mouseReleased(MouseEvent e) {
		this.updateInfo();
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e)  {}
	
	private static final String[] stringTable;
	static {
		// Decodes the string table from two length-prefixed, XOR-masked blocks
		String[] table = new String[71];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0002';
		int pos = -1;
		int key = 82;
		boolean lastBlock = false;
		while( true ) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int idx = 0;
			do {
				int mask;
				switch( idx % 7 ) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 81;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 6;
					break;
				}
				chars[idx] = (char) (chars[idx] ^ (key ^ mask));
				idx++;
			} while( idx < chars.length );
			table[count++] = new String(chars).intern();
			if( (pos += chunkLength) < dataLength ) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if( lastBlock ) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0005';
			pos = -1;
			key = 113;
			lastBlock = true;
		}
		stringTable = table;
		resourceKey = stringTable[54];
	}

	private static Exception passThrough(Exception e) {
		return e;
	}


	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
	
}
