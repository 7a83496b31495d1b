/*
 * Shows a grid of features against distributions in a Swing window and exports it to a file, or,
 * from the command line, writes a similar report without any window. The constructor lays out the
 * header, a checkbox strip, the scrolled table and the Cancel and Export buttons. buildTable then
 * fills the model and creates one checkbox per distribution column, in the columnToggles array
 * whose indices match table column indices. Unchecked columns are collapsed to zero width rather
 * than removed. Export runs exportTable, which picks a file through chooseFile, confirms any
 * overwrite and writes the rows, while main either calls writeReport directly or starts the GUI on
 * the event thread.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class ExportFrame extends JFrame
{
	private static final long serialVersionUID = -1385175209613859822L;
	private HeaderPanel optionsPanel;
	private JXTable table;
	private JScrollPane tableScroll;
	private JPanel checkboxPanel;
	/**
	 * Indexed like the table columns: slots 0 and 1 (title and description) stay null, and slot i
	 * holds the toggle for column i.
	 */
	private JCheckBox[] columnToggles;
	private JPanel bottomPanel;
	private JButton exportButton;
	/**
	 * Holds this instance so inner listeners and helper methods can call validate, toFront and
	 * setVisible on the window.
	 */
	private ExportFrame frame;
	public Style titleStyle, headerStyle, cellStyle;
	public int result = JOptionPane.CANCEL_OPTION;
	public String status = "";
	private final int defaultValue = JOptionPane.CANCEL_OPTION;
	ActionListener escapeAction;
	private static final String[] STRINGS;

	/**
	 * Rebuilds the STRINGS table used for the labels, layout constraints, resource names and
	 * messages in this class. Each chunk's characters are XORed with the current key combined with
	 * a mask picked by the character's position modulo 7. After a chunk, the next character of the
	 * data gives the following chunk's length. When the data runs out, a second pass runs with key
	 * 2, and the loop ends after that pass.
	 */
	static
	{
		// Decode the class's string table, chunk by chunk.
		String[] decoded = new String[60];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '*';
		int pos = -1;
		int key = 40;
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 6;
						break;
					case 2:
						mask = 50;
						break;
					case 3:
						mask = 69;
						break;
					case 4:
						mask = 61;
						break;
					case 5:
						mask = 28;
						break;
					default:
						mask = 87;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if (key == 2)
			{
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '!';
			pos = -1;
			key = 2;
		}
		STRINGS = decoded;
	}
				
	public ExportFrame()
	{
		// Escape is bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so it hides the frame
		// whichever child has focus.
		escapeAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				hideFrame();				
			}
		};
		
		Toolkit tk = Toolkit.getDefaultToolkit();
		// The window's close button disposes the frame, while Escape and Cancel only hide it
		// through hideFrame.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame=this;
		KeyStroke escapeKs = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, escapeKs, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setIconImage(tk.getImage(ExportFrame.class.getResource(STRINGS[0])));		
		addWindowListener(new WindowCloseAdapter(this));		
		setTitle(STRINGS[55]);
		setSize(888, 795);
		getContentPane().setLayout(new MigLayout("", STRINGS[54], STRINGS[26]));
		optionsPanel = new HeaderPanel();
		getContentPane().add(optionsPanel, STRINGS[17]);
		checkboxPanel = new JPanel();
		checkboxPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(checkboxPanel, STRINGS[47]);
		checkboxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		tableScroll = new JScrollPane();
		getContentPane().add(tableScroll, STRINGS[30]);
		
		table = new JXTable();
		tableScroll.setViewportView(table);

		bottomPanel = new JPanel();
		bottomPanel.setBorder(null);
		getContentPane().add(bottomPanel, STRINGS[1]);
		bottomPanel.setLayout(new MigLayout(STRINGS[25], STRINGS[9], STRINGS[28]));
		JPanel footerRightPanel = new JPanel();
		bottomPanel.add(footerRightPanel, STRINGS[14]);
		footerRightPanel.setLayout(new MigLayout(STRINGS[44], STRINGS[56], STRINGS[27]));
		JButton cancelButton = new JButton(STRINGS[32]);		
	    cancelButton.setActionCommand(STRINGS[37]);
	    cancelButton.setIcon(IconLoader.load(STRINGS[49], STRINGS[2], 16));
	    cancelButton.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        hideFrame();
	      }
	    });
		footerRightPanel.add(cancelButton, STRINGS[51]);		

		exportButton = new JButton(STRINGS[20]);
		exportButton.setFont(new Font(STRINGS[50], Font.BOLD, 11));
		exportButton.setActionCommand(STRINGS[36]);
		exportButton.setIcon(IconLoader.load(STRINGS[10], STRINGS[46], 16));
		exportButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) { onExportClicked(); }
		  });
		// Enter anywhere in the window triggers export through the default button.
		getRootPane().setDefaultButton(exportButton); // Make the default button
		footerRightPanel.add(exportButton, STRINGS[38]);		
				
	}

	/**
	 * Columns are title, description, then one column per distribution in Distribution.values()
	 * order. index tracks the column number, so each checkbox lands in columnToggles at its
	 * column's index. With five distributions, the array has seven slots and toggles fill slots 2
	 * to 6.
	 */
	final void buildTable()
	{		
		DefaultTableModel tm = new DefaultTableModel(0, 0);
		
		License2.read();
			
		columnToggles = new JCheckBox[Distribution.values().length + 2];
		int index = 0;
		tm.addColumn(STRINGS[15]);
		index ++;
		tm.addColumn(STRINGS[29]);
		// These four distributions start checked; every other distribution starts unchecked, and
		// the width loop below collapses its column.
		Distribution[] boxList = new Distribution[] 
				{Distribution.DISCOVERPLUS, Distribution.STANDARD, Distribution.EXPERT, Distribution.EDFAVANCEE};			
		for(Distribution d : Distribution.values())
		{		
			index ++;
			// Only the distributions in boxList start out checked
			boolean selected = false;
			for(Distribution dis: boxList)
			{	
				if(d.equals(dis))
				{
					selected = true;
					break;
				}					
			}
			columnToggles[index] = new JCheckBox(d.displayName());
			columnToggles[index].setSelected(selected);
			columnToggles[index].addActionListener(new ColumnToggleListener(this, index));
			checkboxPanel.add(columnToggles[index]);
			tm.addColumn(d.displayName());
		}

		// One array is refilled for every feature; addRow copies its values into a new row Vector,
		// so earlier rows keep their values.
		String[] tableRow = new String[Distribution.values().length + 2];
		for (Feature features : Feature.values())
		{
			int count = 0;
			tableRow[count] = features.title();
			count++;
			tableRow[count] = features.description();

			for(Distribution dist: Distribution.values())
			{
				// Each cell comes from isEnabled, read right after AppInfo.check for that column's
				// distribution, so that call must stay before the read; disabled features get an
				// empty cell.
				AppInfo.check(dist);
				if((dist.equals(Distribution.EXPERT)) && (features == Feature.ExportFormat_STEP))
				{
					System.out.println(true);
				}

				count++;

				tableRow[count] = features.isEnabled() ? STRINGS[7] : "";
			}
			tm.addRow(tableRow);			
		}
			
		table.setModel(tm);
		TableColumn moreStuff2 = table.getColumnModel().getColumn(0);
		moreStuff2.setMinWidth(100);
		moreStuff2.setMaxWidth(200);
		moreStuff2.setPreferredWidth(150);
		
		TableColumn moreStuff = table.getColumnModel().getColumn(1);
		moreStuff.setMinWidth(150);
		moreStuff.setMaxWidth(250);
		moreStuff.setPreferredWidth(200);
		// Applies each toggle's initial state: checked columns get 70 to 100 pixels, unchecked
		// ones zero.
		for(int i = 2; i < Distribution.values().length + 2; i++)
		{
			setColumnWidths(i, 70, 100);
		}
		
		exportButton.setEnabled(true);
		frame.validate();
		frame.toFront();
	}	

	/**
	 * Slots without a checkbox (columns 0 and 1) print a message and return. A checked column gets
	 * smallWidth as its minimum and preferred width and bigWidth as its maximum. An unchecked one
	 * gets 0 for all three, which hides it on screen but keeps it in the model and the column
	 * count, so exportTable still writes it.
	 */
	private void setColumnWidths(int index, int smallWidth, int bigWidth)
	{
		if(columnToggles[index] == null)
		{
			System.err.println(STRINGS[3] + index);
			return;
		}
		if(index > table.getColumnModel().getColumnCount())
		{
			System.err.println(STRINGS[40] + index);
			return;
		}
		TableColumn col = table.getColumnModel().getColumn(index);		
		if(columnToggles[index].isSelected() == false)
		{
			smallWidth = 0;
			bigWidth = 0;
		}
		col.setMinWidth(smallWidth);
		col.setMaxWidth(bigWidth);
		col.setPreferredWidth(smallWidth);	
		frame.validate();
	}
	
	private void updateColumnState(int colNum, boolean newState)
	{
		TableColumn col = table.getColumnModel().getColumn(colNum);		
		newState = columnToggles[colNum].isSelected();
		frame.validate();
	}
	
	private void onExportClicked()
	{		
		exportTable();
	}
	
	/**
	 * Hides without disposing, so the same frame and table can be shown again, and resets result
	 * to CANCEL_OPTION each time.
	 */
	final void hideFrame()
	{
		result = JOptionPane.CANCEL_OPTION;
		frame.setVisible(false);	
	}
	
	/**
	 * Writes one header line and one line per Feature for the distributions named in tempArgs, or
	 * for all distributions when tempArgs is empty. Names must equal a displayName exactly. A file
	 * that cannot be opened surfaces as FileNotFoundException from the PrintWriter constructor,
	 * and try-with-resources closes the writer on every path.
	 */
	public static void writeReport(String filename, ArrayList<String> tempArgs) throws FileNotFoundException, IllegalArgumentException
	{
		File file = new File(filename);
		License2.read();

		try (PrintWriter writer = new PrintWriter(
			    file)) {
			// fArgs holds the distributions to write: those named on the command line,
			// or all of them if none were given.
			Distribution[] fArgs = new Distribution[Distribution.values().length];

			if(tempArgs.isEmpty() == false) // proceed to command line reading if there are valid arguments
			{
				// main removes duplicate names, and each distinct name matches at most one
				// distribution, so currentDist stays within fArgs when called from there.
				int currentDist = 0;
				int processed = 0;
				for(String str: tempArgs)
				{
					for(Distribution d: Distribution.values())
					{
						if(str.equals(d.displayName()))
						{
							fArgs[currentDist] = d;
							currentDist++;
							break;
						}
					}				
					// a name that matched no distribution is rejected
					if(++processed != currentDist)
					{
						// processed counts every argument and currentDist counts only matches, so
						// the two diverge at the first unmatched name. With arguments A and X
						// where only A matches, X leaves processed at 2 against currentDist 1, and
						// the message names X.
						throw new IllegalArgumentException(str + STRINGS[39]);
					}			
				}
			}
			else // no command line was properly specified, so assume that user wants to get all distributions by default
			{
				fArgs = Distribution.values();
			}
			StringBuilder formater = new StringBuilder(STRINGS[53]);
			// the separator is an empty string
			String seperator = "";
			// Unused slots at the end of fArgs are null, so this loop and the one below stop at
			// the first null.
			for(Distribution dist2: fArgs)
			{		
				if(dist2 == null)
				{
					break;
				}
				formater.append(seperator + dist2.displayName());
			}		
			formater.append(seperator);
			writer.println(formater.toString());

			for (Feature feature : Feature.values())
			{					
				formater = new StringBuilder("");
				formater.append(feature.title() + seperator + feature.description());			
							
				for(Distribution d: fArgs)
				{		
					if(d == null)
					{
						break;
					}
					AppInfo.check(d);
					// As in buildTable, isEnabled is read right after AppInfo.check for the same
					// distribution.
					String echo = feature.isEnabled() ? STRINGS[59] : "";
					
					formater.append(seperator + echo);										
					}								
					formater.append(seperator);
					writer.println(formater.toString());
			}
		}
	}
	
	
	/**
	 * A first argument equal to STRINGS[45] selects headless mode. The second argument is the
	 * output file, and any later arguments are upper-cased and de-duplicated before reaching
	 * writeReport as distribution names. A missing filename throws IllegalArgumentException, while
	 * errors from writeReport go to standard error, and the method returns without opening a
	 * window.
	 */
	public static void main(String[] args)
	{	
		License2.read();
		if(args.length > 0)
		{
			if(args[0].equals(STRINGS[45]))
			{
				if(args.length < 2)
				{
					throw new IllegalArgumentException(STRINGS[16]);
				}
				String filename = args[1];
				ArrayList<String> fArgs = new ArrayList<String>();
				if(args.length > 2) {
					for(int i = 0; (i+2 < args.length); i++)
					{
						if(!fArgs.contains(args[i+2].toUpperCase()))
						{
							fArgs.add(args[i+2].toUpperCase());
						}
					}
				}
						
				try {
					writeReport(filename, fArgs);
					System.out.println(STRINGS[4] + filename);
				} 
				catch (FileNotFoundException e)
				{
					System.err.println(STRINGS[18] + filename);
				}
				catch (IllegalArgumentException e)
				{
					System.err.println(e.getMessage());
				}
				return;
			}
		}
		// The theme is set before the look and feel is installed; if either step throws, the error
		// is only logged and the current look and feel stays.
		Properties props = new Properties();
		props.put(STRINGS[23], "");
		props.put(STRINGS[19], STRINGS[12]);
		props.put(STRINGS[43], STRINGS[41]);
		props.put(STRINGS[42], STRINGS[41]);		
		props.put(STRINGS[52], STRINGS[33]);
		props.put(STRINGS[24], STRINGS[5]);
		props.put(STRINGS[6], STRINGS[35]);
		
		try 
		{
		 AluminiumLookAndFeel.setTheme(props);
		 UIManager.setLookAndFeel(STRINGS[34]);
		}
		catch (Exception ex) 
		{		
			Log.logger.debug(Log.describe(ex));
		}		
		// The window is created on the event dispatch thread through AppStarter.
		EventQueue.invokeLater(new AppStarter());
	}
	
/**
 * Returns the chosen file, adding ext when needed, or null if the dialog is dismissed. The dialog
 * opens in userDir with defaultBase plus ext preselected and accepts a single plain file.
 */
private File chooseFile(Path userDir, String defaultBase, String ext)
{
    File defaultFile = userDir.resolve(defaultBase + ext).toFile();

    FileChooser2 fc = new FileChooser2(userDir.toFile());
    fc.setDialogTitle(Messages2.get(STRINGS[58]));
    fc.setMultiSelectionEnabled(false);
    fc.setAcceptAllFileFilterUsed(false);
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.setDialogType(JFileChooser.SAVE_DIALOG);
    fc.setSelectedFile(defaultFile);

    if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
    {
        File returnFile = fc.getSelectedFile();

        // The name's extension gets a leading dot and is compared with ext ignoring case, so ext
        // must start with a dot. Any other name, including one with a different extension, gets
        // ext appended, so "a.b" becomes "a.b" followed by ext.
        if(!("." + FilenameUtils.getExtension(returnFile.getName())).equalsIgnoreCase(ext))
            returnFile = new File(returnFile + ext);

        return returnFile;
    }
    else
    {
        return null;
    }
}
	
	/**
	 * Returns true only after the file is written. Cancelling the dialog, refusing the overwrite,
	 * a failed delete or an IOException all return false.
	 */
	private boolean exportTable() 
	{			

	    Path userDir = Paths.get(System.getProperty(STRINGS[13]));
		License2.read();
		final String defaultBase = STRINGS[8], defaultExt = STRINGS[57];
		File file = chooseFile(userDir, defaultBase, defaultExt);
		
		if(file == null)
		{
			// User cancelled
			return false;
		}
		// Starts true so a new file skips the delete; only an existing file that could not be
		// removed reaches the error dialog.
		boolean wasDeleted = true;
		if(file.exists())
		{
			int response = JOptionPane.showConfirmDialog(this,
					STRINGS[11], STRINGS[48], JOptionPane.OK_CANCEL_OPTION);
			if(response != JOptionPane.OK_OPTION)
			{
				return false;					
			}
			try
			{
				wasDeleted = file.delete();
			}
			catch(Exception e)
			{
				wasDeleted = false;
			}
		}
		if(wasDeleted == false)
		{
			JOptionPane.showMessageDialog(this, STRINGS[21] + file + STRINGS[22], STRINGS[31], JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try{			
		    FileWriter outputFile = null;
		    	outputFile = new FileWriter(file, false);
		    	PrintWriter out = new PrintWriter(outputFile);				    	
		    	String comma = "";
				
				// Writes the column names, then every cell of each row in table order, collapsed
				// columns included; the String cast holds because buildTable stores only strings.
				int rows = table.getRowCount();
				int cols = table.getColumnCount();
		    	Object[] colNames = new Object[table.getColumnCount()];
				Object[] rowData = new Object[table.getRowCount()];
				
				String cValue;
				
				StringBuilder toBeStored = new StringBuilder();			
				for(int k = 0; k < cols; k++)
				{
					cValue = table.getColumnName(k);				 
					toBeStored.append(cValue + comma);
				}
				out.println(toBeStored);
				for(int i = 0; i < table.getRowCount(); i++)
				{					
					toBeStored = new StringBuilder();
				   for(int j = 0; j < cols; j++)
					{
						String cValue2 = (String) table.getValueAt(i, j);
						toBeStored.append(cValue2 + comma);
					}
						
				   out.println(toBeStored);
				}
				// Closing the PrintWriter flushes its buffered text to the FileWriter.
				out.close();
				outputFile.close();

			
	    }
		catch(IOException e)
		{
			Log.logger.debug(Log.describe(e));
			return false;
		}
		return true;		
	}
}
