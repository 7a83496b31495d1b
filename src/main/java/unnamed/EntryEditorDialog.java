/*
 * Builds a modal editor dialog that lists an item's children in a sortable table, with buttons to
 * add a row, remove the selected row, cancel, or confirm. The constructor copies the source's
 * children and entries into the table, and a row-selection listener calls updateSelection to
 * enable or disable the buttons. Cancel hides the dialog with confirmed left false; save writes
 * the table rows back to the source, then sets confirmed and hides. All visible texts, fonts, icon
 * names and layout constraints are read by index from a static string table that is filled when
 * the class loads.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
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
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

/**
 * Dialog for the child editor.
 */
public class EntryEditorDialog extends JDialog implements SettingsListener {
    private static final long serialVersionUID = 2627537664082565699L;
    private final JPanel contentPanel = new JPanel();
    private JPanel tablePanel;
    private JLabel headerLabel;
    private JButton addButton;
    private JButton editButton;
    private JLabel countLabel;
    /**
     * Row last picked in the table; updated by updateSelection and null when the model has no item
     * for the selected row.
     */
    private Child selectedItem;
    private Item source;
    private EntryTable entryTable;
    /**
     * Shared by the Escape key binding so that Escape behaves exactly like the Cancel button.
     */
    ActionListener escapeListener = (e) -> cancel();
    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    /**
     * Stays false until save runs, so closing the window or cancelling leaves it false.
     */
    private boolean confirmed = false;

    /** @return Whether the dialog was confirmed (using the OK button). */
    public boolean isConfirmed() {
        // Read this after the modal setVisible(true) call returns to find out whether save ran.
        return confirmed;
    }

    /** Runs the launcher on the event dispatch thread. */
    public static void main(final String[] args) {
        EventQueue.invokeLater(new EntryEditorLauncher());
    }

    /** Create the dialog. */
    public EntryEditorDialog(@NonNull final Item source, @Nullable final Window owner) {
        // Application-modal, so showing the dialog blocks its caller until cancel or save hides
        // it.
        super(owner, ModalityType.APPLICATION_MODAL);
        final boolean alternativeLayout = Columns.isAltLayout();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Localizer.get(strings[0]));

        try {
            this.source = source;

            // Add Escape key stroke to call the Cancel method
            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            getRootPane().registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(strings[14], strings[28], strings[7]));            

            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(contentPanel, strings[9]);
            contentPanel.setLayout(new MigLayout(strings[3], strings[26], strings[19]));

            headerLabel = new JLabel(Localizer.get(strings[15]));
            headerLabel.setFont(new Font(strings[20], Font.BOLD, 12));
            contentPanel.add(headerLabel, strings[32]);

            editButton = new JButton(Localizer.get(strings[29]));
            // The row is removed only when the source reports ENABLED access for that row index;
            // the count label is refreshed either way.
            editButton.addActionListener((e) -> {
                int row = entryTable.getTable().getSelectedRow();
                Access access = source.getAccess(row);
                if (access == Access.ENABLED) {
                    entryTable.getRemover().remove(row);
                }
                updateCount();         
            });
            editButton.setIcon(IconLoader.load(strings[31], strings[17], 24));
            contentPanel.add(editButton, strings[1]);

            addButton = new JButton(" " + Localizer.get(strings[10]));
            addButton.setIcon(IconLoader.load(strings[23], strings[18], 16));
            // A new empty child is added as the last row, which is then selected and opened for
            // editing in the name column; for example, with 3 rows the new row is index 3 and the
            // editor text ends in 4.
            addButton.addActionListener((e) -> {
                entryTable.add(new Child());
                updateCount();
                JXTable table = entryTable.getTable();
                int row = table.getRowCount() - 1;
                // The name column index is a model index, so it is converted to the view index in
                // case the columns have been moved.
                int nameColumn = table.convertColumnIndexToView(Columns.nameColumn.index()); 
                entryTable.getTable().setRowSelectionInterval(row, row);
                editCell(table, row, nameColumn);
            });
            contentPanel.add(addButton, strings[22]);

            tablePanel = new JPanel();
            tablePanel.setBounds(0, 115, 584, 326);
            contentPanel.add(tablePanel, strings[12]);
            tablePanel.setLayout(new MigLayout(strings[3], strings[7], strings[2]));

            final JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, strings[16]);

            entryTable = new EntryTable();
            scrollPane.setViewportView(entryTable.getTable());

            countLabel = new JLabel(strings[24]);
            contentPanel.add(countLabel, strings[8]);

            // Selection changes go through the listener, which is handed this dialog, so button
            // states follow the selected row.
            entryTable.getTable().getSelectionModel().addListSelectionListener(new RowSelectionListener(this));

            entryTable.addColumn(Columns.idColumn.index());
            entryTable.addColumn(Columns.editModeColumn.index());
            
            TableColumnModel colModel = entryTable.getTable().getColumnModel();
            // These widths are looked up by model index straight on the column model, so they
            // assume the view order still matches the model order.
            colModel.getColumn(Columns.activeColumn.index()).setPreferredWidth(10);
            colModel.getColumn(Columns.idColumn.index()).setPreferredWidth(20);
            colModel.getColumn(Columns.nameColumn.index()).setPreferredWidth(100);
            colModel.getColumn(Columns.XColumn.index()).setPreferredWidth(70);
            colModel.getColumn(Columns.YColumn.index()).setPreferredWidth(70);
            colModel.getColumn(Columns.ZColumn.index()).setPreferredWidth(70);
            colModel.getColumn(Columns.commentColumn.index()).setPreferredWidth(200);

            // Build sorter
            entryTable.getTable().setAutoCreateRowSorter(true);

            this.setLocationRelativeTo(owner);            

            // Every child from the source is added to the table in iteration order before the
            // entries are set, and the remove button starts disabled until a row is selected.
            Iterator<?> iterator = source.getChildren().iterator();
            if (alternativeLayout && iterator.hasNext()) {
                // The first child is taken when one exists
                entryTable.add((Child) iterator.next());
            }
            while (iterator.hasNext()) {
                entryTable.add((Child) iterator.next());    
            }
            entryTable.setItems(source.getEntries());
            editButton.setEnabled(false);

            buttonPanel = new JPanel();
            contentPanel.add(buttonPanel, strings[27]);
            buttonPanel.setLayout(new MigLayout(strings[3], strings[13], strings[7]));

            cancelButton = new JButton(Localizer.get(strings[30]));
            cancelButton.addActionListener((e) -> cancel());
            cancelButton.setIcon(IconLoader.load(strings[23], strings[21], 16));
            buttonPanel.add(cancelButton, strings[4]);

            okButton = new JButton(Localizer.get(strings[34]));
            okButton.addActionListener((e) -> save());
            okButton.setIcon(IconLoader.load(strings[23], strings[25], 16));
            buttonPanel.add(okButton, strings[11]);
        } catch (Exception exception) {
            // An exception thrown while building is logged rather than rethrown, so the
            // constructor still returns, possibly with a partly built dialog.
            Log.logger.error(strings[33] + exception.getMessage());
        }
    }

    /** Edit a cell. */
    private void editCell(final JXTable table, final int row, final int column) {
        // Scroll the row into view and then start editing cell
        table.scrollRectToVisible(new Rectangle(table.getCellRect(row, column, true)));
        // Selecting the cell first makes sure that the row being edited is also the selected row.
        table.changeSelection(row, column, false, false);
        table.editCellAt(row, column);

        Component component = table.getEditorComponent();
        // Text is only prefilled when the editor is a text field; the default text ends with the
        // one-based row number, so row 4 gets the suffix 5.
        if (component instanceof JTextField) {
            component.requestFocusInWindow();
            JTextField textField = (JTextField) component;
            textField.setText(strings[6] + (row + 1));
            textField.selectAll();
        }
    }

    /**
     * Updates the button states for the selected row.
     */
    protected void updateSelection() {
        int selectedRow = entryTable.getTable().getSelectedRow();
        selectedItem = entryTable.getModel().get(selectedRow);

        // Removing needs a selected item, and both the source and that item must be editable;
        // adding only needs the source to be editable.
        boolean enabled = selectedItem != null && source.isEditable() && selectedItem.isEditable();

        addButton.setEnabled(source.isEditable());
        editButton.setEnabled(enabled);
    }

    /** Cancels any changes made. */
    public void cancel() {
        confirmed = false;
        setVisible(false);
    }

    /**
     * Saves the modified items.
     */
    public void save() {
        List<?> items = entryTable.getItems();
        boolean strict = Columns.isStrictSave();
        int count = source.getCount();

        if (!strict) {
            // Outside strict mode the registry is reset before the IDs are added again.
            Registry.setAll(new Registry[4]);
        }

        int userDefined = 0;

        // Each item is processed once, within the item count
        for (int i = 0, j = items.size(); i < j; i++) {
            Child child = (Child) items.get(i);

            if (i < count) {   
                // Replaced item
                Child destination = source.getChild(i);

                // Children that are not editable keep their values, and in non-strict mode their
                // IDs are not added either.
                if (destination.isEditable()) {
                    destination.copyFrom(child);

                    if (!strict) {
                        source.addId(child.getId());    
                    }
                }
            } else {
                // Added item
                source.addId(child.getId());
            }

            // Every row is counted whether it was copied, added or skipped, so the total reflects
            // the whole table.
            if (child.getType() == EntryType.USER_DEFINED) {
                userDefined++;
            }
        }

        // The counts and children are written first, and the dirty flag is cleared only after
        // saveChildren returns.
        source.setUserDefinedCount(userDefined);
        source.saveChildren(entryTable.getChildren(), true);
        source.setDirty(false);

        confirmed = true;
        setVisible(false);
    }    

    /**
     * Activates or deactivates the application state before showing or hiding the dialog.
     * 
     * @param visible A flag indicating whether the dialog is made visible.
     */
    @Override
    public void setVisible(boolean visible) {
        final boolean alternativeLayout = Columns.isAltLayout();

        // Without an application state only the window is shown or hidden. In the alternative
        // layout, showing activates and then at once deactivates the state.
        if (App.getState() != null) {
            if (visible) {
                App.getState().activate();

                if (alternativeLayout) {
                    App.getState().deactivate();
                }
            } else {
                App.getState().deactivate();
            }
        }

        super.setVisible(visible);
    }

    /**
     * Refreshes the table when notified.
     * 
     * @param evt The application event.
     */
    @Override
    public void onDataChanged(SettingsEvent evt) {
        entryTable.refresh();
    }

    /**
     * Update total count.
     */
    private void updateCount() {
        // Uses the table's row count, so it must be called after each add or remove to stay
        // accurate.
        countLabel.setText(strings[5] + entryTable.getTable().getRowCount());
    }
    
    static {
        // Fills the 35-entry table from two encoded parts. Each chunk is read after a length
        // character and decoded by XOR of each char with the key mixed with a mask that cycles
        // every 7 positions.
        String[] decoded = new String[35];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        // The first chunk length is given directly as the char value 39; each following length is
        // the char found just after the previous chunk.
        char chunkLength = '\'';
        int key = 55;
        boolean secondPart = false;
        int position = -1;

        while (true) {
            // The pre-increment skips the length character, so the chunk starts right after it.
            char[] chars = encoded.substring(++position, position + chunkLength).toCharArray();

            int i = 0;
            do {
                // The mask for position i cycles through 3, 96, 4, 7, 105, 69 and 33; for example,
                // at i = 8 the mask is 96 and the key 55 gives 55 ^ 96 = 87.
                chars[i] = (char) (chars[i] ^ (key ^ ((i % 7) == 0 ? 3 : ((i % 7) == 1 ? 96 : ((i % 7) == 2 ? 4
                                    : ((i % 7) == 3 ? 7 : ((i % 7) == 4 ? 105 : ((i % 7) == 5 ? 69 : 33))))))));
                i++;
            } while (i < chars.length);

            decoded[index++] = new String(chars).intern();

            position += chunkLength;

            // When chars remain, the char at the new position gives the next chunk length;
            // otherwise the decoder switches parts or stops.
            if (position < length) {
                chunkLength = encoded.charAt(position);    
            } else if (!secondPart) {
                // Continue with the second encoded part
                encoded = "";
                length = encoded.length();
                // The second part starts with a length of 46 and a key of 38, and position is
                // reset so that reading begins at its first character.
                chunkLength = '.';
                key = 38;
                secondPart = true;
                position = -1;
            } else {
                break;
            }
        }

        strings = decoded;
    }

    /**
     * Assigned once in the static block above; every string lookup in this class reads it by
     * index.
     */
    private static final String strings[];
}
