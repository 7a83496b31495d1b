package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class TableEditDialog extends JDialog implements DataListener, KeyHandler
{
    // Instance variables ======================================================
    private static final long   serialVersionUID = 2627537664082565699L;
    private final JPanel        contentPanel = new JPanel();
    private JPanel              tablePanel;
    private JLabel              headerLabel;
    private JButton             addButton;
    private JButton             deleteButton;
    private JLabel              rowCountLabel;
    private Entity              model;
    private ItemTable           table;
    ActionListener              cancelListener;
    private JButton             saveButton;
    private JButton             cancelButton;
    private JPanel              buttonPanel;
    private boolean             saved;
    private static final String[] STRINGS;

    // Decode the string table
    static
    {
        String[] decoded = new String[35];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        int key = 16;
        boolean lastPart = false;
        int pos = -1;
        while (true)
        {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            key = 118;
            lastPart = true;
            pos = -1;
        }
        STRINGS = decoded;
    }
    
    public boolean isSaved() 
    { 
        return saved; 
    }
    
    // Static methods ==========================================================
    public static void main(String[] args)
    {
        EventQueue.invokeLater(new MainWindowTask());
    }

    // Constructor =============================================================
    public TableEditDialog(@NonNull Entity model, @Nullable Window owner)
    {
        super(owner, ModalityType.APPLICATION_MODAL);
        int loadFlag = TableColumns.getLoadFlag();
        cancelListener = (ActionEvent event) -> { cancel(); };
        saved = false;
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Messages.getString(STRINGS[12]));
        try
        {
            this.model = model;
            
            KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            rootPane.registerKeyboardAction(cancelListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
            
            setSize( 666, 418 );
            this.getContentPane().setLayout(new MigLayout(STRINGS[33], STRINGS[18], STRINGS[24]));
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            this.getContentPane().add(contentPanel, STRINGS[5]);
            contentPanel.setLayout(new MigLayout(STRINGS[1], STRINGS[11], STRINGS[6]));
            
            headerLabel = new JLabel(Messages.getString(STRINGS[19]));
            headerLabel.setFont(new Font(STRINGS[27], Font.BOLD, 12));
            contentPanel.add(headerLabel, STRINGS[3]);
            
            deleteButton = new JButton(Messages.getString(STRINGS[20]));
            deleteButton.addActionListener( (event) -> { 
                int row = table.getTable().getSelectedRow();
                RowState state = model.getRowState(row);
                
                if (state == RowState.ENABLED) {
                    table.getRowModel().removeRow(row);
                }
                
                updateRowCount();
            });
            deleteButton.setIcon(IconLoader.loadIcon(STRINGS[25], STRINGS[7], 24));
            contentPanel.add(deleteButton, STRINGS[28]);
            
            addButton = new JButton(" " + Messages.getString(STRINGS[32]));
            addButton.setIcon(IconLoader.loadIcon(STRINGS[22], STRINGS[9], 16));
            addButton.addActionListener( (event) -> { 
                table.addItem(new Item());
                updateRowCount();
                JXTable view = table.getTable();
                int lastRow = view.getRowCount() - 1;
                int nameColumn = view.convertColumnIndexToView(TableColumns.nameColumn.getIndex());
                table.getTable().setRowSelectionInterval(lastRow, lastRow);
                startEditing(view, lastRow, nameColumn);
            });
            contentPanel.add(addButton, STRINGS[26]);
            
            tablePanel = new JPanel();
            tablePanel.setBounds(0, 115, 584, 326);
            contentPanel.add(tablePanel, STRINGS[4]);
            tablePanel.setLayout(new MigLayout(STRINGS[1], STRINGS[24], STRINGS[17]));
            
            JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, STRINGS[0]);
            
            table = new ItemTable(this.model);

            scrollPane.setViewportView(table.getTable());
            
            rowCountLabel = new JLabel(STRINGS[15]);
            contentPanel.add(rowCountLabel, STRINGS[2]);
            
            // Install listener
            table.getTable().getSelectionModel() .addListSelectionListener(getSelectionListener());
            
            // Hide columns
            table.hideColumn( TableColumns.idColumn.getIndex());
            table.hideColumn( TableColumns.editModeColumn.getIndex());
            
            // Resize some columns
            TableColumnModel tm = table.getTable().getColumnModel();
            tm.getColumn(TableColumns.activeColumn.getIndex()) .setPreferredWidth( 30 );
            tm.getColumn(TableColumns.publicColumn.getIndex()) .setPreferredWidth( 30 );
            tm.getColumn(TableColumns.idColumn.getIndex()) .setPreferredWidth( 20 );
            tm.getColumn(TableColumns.nameColumn.getIndex()) .setPreferredWidth( 100 );
            tm.getColumn(TableColumns.XColumn.getIndex()) .setPreferredWidth( 50 );
            tm.getColumn(TableColumns.YColumn.getIndex()) .setPreferredWidth( 50 );
            tm.getColumn(TableColumns.ZColumn.getIndex()) .setPreferredWidth( 50 );
            tm.getColumn(TableColumns.inDataSysColumn.getIndex()) .setPreferredWidth( 30 );
            tm.getColumn(TableColumns.commentColumn.getIndex()) .setPreferredWidth( 100 );
            
            // Enable sorting
            table.getTable().setAutoCreateRowSorter(true);
            
            this.setLocationRelativeTo(owner);
            
            // Load the items into the table
            Iterator<Item> items = this.model.getItems().iterator();
            // Without the load flag the first item is taken when one exists
            if (loadFlag == 0 && items.hasNext()) {
                table.addItem(items.next());
            }
            while (items.hasNext()) {
                table.addItem(items.next());
            }
            
            // Scroll the list, so current item is visible
            table.scrollToItem(this.model.getCurrentItem());

            // Disable on start
            deleteButton.setEnabled(false);
            
            buttonPanel = new JPanel();
            contentPanel.add(buttonPanel, STRINGS[34]);
            buttonPanel.setLayout(new MigLayout(STRINGS[1], STRINGS[21], STRINGS[24]));
            
            cancelButton = new JButton(Messages.getString(STRINGS[29]));
            cancelButton.addActionListener((event) -> { cancel(); });
            cancelButton.setIcon(IconLoader.loadIcon(STRINGS[22], STRINGS[8], 16));
            buttonPanel.add(cancelButton, STRINGS[23]);
            
            saveButton = new JButton(Messages.getString(STRINGS[13]));
            saveButton.addActionListener((event) -> { save(); });
            saveButton.setIcon(IconLoader.loadIcon(STRINGS[22], STRINGS[30], 16));
            buttonPanel.add(saveButton, STRINGS[31]);
            
            // Receive data changes
            Controller.getInstance().addDataListener(this);
        }
        catch(Exception e)
        {
            Log.LOGGER.error(STRINGS[10], e.getMessage());
        }
        
    }
    
    // Methods =====================================================================================

    private ListSelectionListener getSelectionListener()
    {
        return new ListSelectionListener() 
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // React only on the final selection event
                if ( ! e.getValueIsAdjusting()) {  
                    updateButtons();
                }
            }
        };
    }
    
    // Methods =================================================================
    private void startEditing(JXTable view, int row, int nameColumn)
    {
        Rectangle rect = new Rectangle(view.getCellRect(row, nameColumn, true ));
            
        // Scroll table, so the new row is visible
        view.scrollRectToVisible(rect);

        // Start editing the cell in this new row
        view.changeSelection(row, nameColumn, false, false);
        view.editCellAt(row, nameColumn);
        Component comp = view.getEditorComponent();
        if (comp instanceof JTextField) {
            comp.requestFocusInWindow();
            JTextField text = (JTextField) comp;
            text.setText(STRINGS[14] + (row + 1));
            text.selectAll();
        }
    }
    
    protected void updateButtons() 
    {
        int selectedRow = table.getTable().getSelectedRow();
        Item selectedItem = table.getItemModel().getItemAt( selectedRow);
        boolean enableDelete = (selectedItem != null && this.model.isEditable() && selectedItem.isNew());
        
        addButton.setEnabled(this.model.isEditable());
        deleteButton.setEnabled(enableDelete);
    }

    public void cancel()
    {
        saved = false;
        this.dispose();
    }
    
    public void save() 
    {
        int saveFlag = TableColumns.getSaveFlag();
        List<Item> tableItems = table.getItems();
        int updateCount = this.model.getItemCount();
        int size = tableItems.size();
        int userDefinedCount = 0;
        
        if (saveFlag != 0)
        {
            int count = Counters.getSaveCount();
            count++;
            Counters.setCount(count);
        }
        
        // Each row is taken once, within the row count
        for ( int row=0; row < size; row++)
        {
            Item tableItem = tableItems.get(row);
            
            if (row < updateCount) 
            {
                Item modelItem = this.model.getItem(row);
                
                if (modelItem.isNew()) {
                    modelItem.copyFrom( tableItem);

                    if (saveFlag != 0)
                    {
                        modelItem.setActive( tableItem.isActive());
                    }
                }
                else {
                    // Only take over the active flag
                    modelItem.setActive( tableItem.isActive());
                }

                this.model.setItem(row, modelItem);
                
                if (saveFlag != 0) 
                {
                    this.model.addEntry( tableItem.getEntry());
                }
            }
            else {
                // Add new entries
                this.model.addEntry(tableItem.getEntry());
            }
            
            if (tableItem.getType() == RowType.USER_DEFINED) {
                userDefinedCount ++;
            }
        }
        // Update user defined count
        this.model.setUserDefinedCount( userDefinedCount);
        
        // Update all changed status, set modified
        this.model.setChanged( table.getChangedRows(), true);
        
        // Enable to update after changes get applied
        this.model.setUpdateBlocked(false);
        
        // Update the application window
        AppWindow.getInstance().update();
         
        // Has been saved
        saved = true;

        this.dispose();
    }


    @Override
    public void onDataChanged(SettingsEvent event)
    {
        table.refresh();
    }
    
    private void updateRowCount()
    {
        rowCountLabel.setText(STRINGS[16] + table.getTable().getRowCount());
    }
    
    @Override
    public boolean acceptKey(KeyEvent e)
    {
        return true;
    }

    @Override
    public void dispose()
    {
        // Remove as data listener
        Controller.getInstance().removeDataListener(this);
        super.dispose();
    }
}
