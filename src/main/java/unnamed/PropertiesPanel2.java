/*
 * Swing panel that edits one Entry: its label, its chosen editor, its group, a duration with a
 * unit, a position, a child and its links. The constructor pulls the session, catalog and store
 * from the DialogFrame and takes an offset from the owning group's transform. It then builds the
 * rows and copies the entry's values into them through refreshSelection. Name-keyed maps back the
 * item, group and child combos, and combo listeners keep selectedItem and selectedGroup current
 * for saveTo, which writes everything back to an entry. Model and property events rebuild the
 * combos or rewrite the coordinate fields, with positions converted between model and view space
 * by the Bounds from DrawingContext.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for editing the properties of an entry
 */
public class PropertiesPanel2 extends JPanel implements ModelListener,EditListener, PropertiesView {

	/** The context */
	protected DialogFrame context  = null;
	
	/** The toolbox */
	protected MainFrame toolbox;
	
	/** The catalog */
	protected MeasuringProjectStore scene  = null;
	
	/** The app */
	protected App viewModel  = null;
	
	/** The item group */
	protected ItemGroup entity;
	
	/** The target entry */
	protected Entry target;
	
	/** The dialog */
	private SelectionFrame dialog = null;
	
	/** The items by name */
	private HashMap<String,Editor> itemsByName = new HashMap<String,Editor>();
	
	/** The children by name */
	private HashMap<String,Child> childrenByName = new HashMap<String,Child>();
	
	/** The transforms by id */
	private HashMap<Long,PropertyMap>transformsById = new HashMap<Long,PropertyMap>();
	
	/** The groups by name */
	private HashMap<String,Trip>groupsByName = new HashMap<String,Trip>();
	
	/** The field for the x coordinate */
	private JTextField xField;
	
	/** The field for the y coordinate */
	private JTextField yField;
	
	/** The field for the z coordinate */
	private JTextField zField;
	
	/** The items */
	private ArrayList<Editor>items = null;
	
	/** The selected item */
	private Editor selectedItem;
	
	/** The selected group */
	private Trip selectedGroup = null;
	
	/** The combo for the items */
	private JComboBox itemCombo;
	
	/** The combo for the groups */
	private JComboBox groupCombo;
	
	/** The combo for the children */
	JComboBox childCombo = null;
	
	/** The combo for the units */
	private JComboBox unitCombo;
	
	/** The field for the name */
	private JTextField nameField;
	
	/** The field for the distance */
	private JTextField distanceField;
	
	/**  The offset for the entry */
	private geometry.Point32 offset = new geometry.Point32();
	
	/** The label for the z distance */
	private JLabel zLabel;
	
	/** The label for the y distance */
	private JLabel yLabel;
	
	/** The label for the x distance */
	private JLabel xLabel;
	
	/** The position for the entry */
	private geometry.Point32 position = new geometry.Point32();
	
	/** The delta for the entry */
	private geometry.Point32 delta = new geometry.Point32();
	
	/** The check box for the linked entries */
	private JCheckBox lockCheck;
	
	/** The top panel */
	private JPanel topPanel;
	
	/** The detail panel */
	JPanel detailPanel;
	
	/** The check box for the toggle */
	private JCheckBox toggleCheck;
	
	/** The decoded text resources */
	private static final String[] strings;
	
	static {
		// Table of 83 entries; the code below reads indices up to 82, so every slot used must be
		// filled by the loop.
		String[] decoded = new String[83];
		int count = 0;
		// The entries are packed in two segments, each further entry preceded by its length
		String packed = "";
		int packedLength = "".length();
		char entryLength = '\u001b';
		int key = 56;
		// Starts at -1 because each pass pre-increments it, so the first entry begins at position
		// 0 and later entries begin one past their length character.
		int index = -1;
		boolean lastSegment = false;
		while(true) {
			index++;
			// Takes exactly entryLength characters for the current entry; the substring bounds
			// must lie inside packed.
			char[] chars = packed.substring(index, index + entryLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask repeats with period seven over the entry's positions, so position 7
				// uses the same mask as position 0.
				switch(pos % 7) {
					case 0: mask = 100; break;
					case 1: mask = 124; break;
					case 2: mask = 41; break;
					case 3: mask = 127; break;
					case 4: mask = 33; break;
					case 5: mask = 23; break;
					default: mask = 52; break;
				}
				// XORs each character with key ^ mask; because XOR is its own inverse, the same
				// operation turns the stored form into the text and back.
				chars[pos] = (char)(chars[pos] ^ (key ^ mask));
				pos++;
			} while(pos < chars.length);
			// Interning lets equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			// Moves index onto the character that follows the entry, which holds the next entry's
			// length while characters remain.
			index += entryLength;
			if(index < packedLength) {
				entryLength = packed.charAt(index);
				continue;
			}
			// Ends after the second segment is used up; after the first, the segment, its starting
			// length and its key are swapped and the scan restarts at -1.
			if(lastSegment) break;
			lastSegment = true;
			packed = "";
			packedLength = "".length();
			entryLength = '\u0015';
			key = 15;
			index = -1;
		}
		// Published only after every entry is filled, so any use of strings sees the complete
		// table.
		strings = decoded;
	}
	
	/**
	 * Launch the panel
	 * 
	 * @param args command line args
	 */
	public static void main(String[] args) {
	    // Creates the launcher on the Swing event dispatch thread through invokeLater rather than
	    // on the main thread.
	    EventQueue.invokeLater(new PanelLauncher());
	}
	
	/**
	 * Get the target entry
	 * 
	 * @return the target entry
	 */
	public Entry getTarget() {return target;}

	/** Edits another entry: shows its values in the fields (the transform editor calls it for a new row). */
	public void setEntry(Entry target) {this.target = target; this.refreshSelection();}

	/**
	 * Get the items by name
	 * 
	 * @return the items by name
	 */
	public HashMap<String,Editor>getItemsByName() {return itemsByName;}

	/**
	 * Get the groups by name
	 * 
	 * @return the groups by name
	 */
	public HashMap<String,Trip>getGroupsByName() {return groupsByName;}
	
	/**
	 * Create the panel for a dialog
	 * 
	 * @param context the context
	 * @param target the target
	 */
	public PropertiesPanel2(DialogFrame context, Entry target) {
		// Each early return below leaves the panel without layout, border or components, and the
		// combos and fields stay null.
		this.context = context;
		if(this.context == null) return;
		
		this.toolbox = this.context.getSession();
		this.scene = this.context.getConfig();
		this.viewModel = this.context.getStore();
		this.target = target;
		if(this.target == null) return;
		// The target's owner is cast to ItemGroup, so the entry must belong to an ItemGroup or the
		// cast throws ClassCastException.
		this.entity = (ItemGroup)this.target.getOwner();
		
		if(this.toolbox == null) return;
		if(this.scene == null) return;
		  
		// Fixed starting bounds; the MigLayout set next decides the arrangement of the children.
		this.setBounds(100,100,450,300);
		
		// Configure the panel layout and border
		this.setLayout(new MigLayout("",strings[43],strings[78]));  //$NON-NLS-1$
		// Etched lowered border with white highlight and a centred title taken from the string
		// table.
		this.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,Color.WHITE,null), strings[39], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		// Create the dialog
		if(!this.target.getLinks().isEmpty())
				this.dialog = new SelectionFrame(strings[60],this.scene,this.target);
		
		// The group's translation column (m03, m13, m23) is converted to view coordinates and
		// becomes offset; saveTo subtracts it and the change listeners measure delta from it.
		// Without a group transform, offset keeps its freshly constructed value.
		geometry.Matrix4 s0 = this.entity.getTransform();
		Bounds q = DrawingContext.getInstance().getBounds();
		
		if(s0 != null) this.offset = q.toView(s0.m03,s0.m13,s0.m23,true);
		
		// Build the interface
		this.buildUi();
		// Must run after buildUi because it writes into the combos, fields and labels that buildUi
		// creates.
		this.refreshSelection();
	}

	/**
	 * Refresh the selection
	 */
	private void refreshSelection() {
		// Without a target the fields keep whatever buildUi put in them.
		if(this.target == null) return;
		// A selection change on the item combo fires its action listener, which rewrites the name,
		// position fields and child list from the editor; the lines below then overwrite the
		// position fields from the entry's own transform.
		if(this.target.getEditor() != null) this.itemCombo.setSelectedItem(this.target.getEditor().getName());
		// Assigned directly as well, so selectedItem follows the entry even when its editor's name
		// is not in the combo.
		if(this.target.getEditor() != null) this.selectedItem = this.target.getEditor();
		if(this.target.getTrip() != null) this.groupCombo.setSelectedItem(this.target.getTrip().getName());
		if(this.target.getTrip() != null) this.selectedGroup = this.target.getTrip();
		
		long delay = this.target.getDuration();
		// RecordFactory picks a unit for the stored duration, and the field shows the duration
		// divided by one such unit; for example, if convert gave 1000.0 for the chosen unit, a
		// duration of 2500 would show as 2.5.
		DurationUnit units = RecordFactory.unitFor(delay);
		double epsilon = delay / DurationUnit.convert(1,units); 
		
		this.distanceField.setText(new StringBuilder().append(epsilon).toString());
		this.unitCombo.setSelectedItem(units);
		
		geometry.Matrix4 s0 = this.target.getTransform();
		geometry.Matrix4 s1 = this.target.getDeltaTransform();
		Bounds q = DrawingContext.getInstance().getBounds();
		
		// Without a transform, position keeps its previous value, but the coordinate fields below
		// are blanked.
		if(s0 != null) {
			this.position = q.toView(s0.getM03(),s0.getM13(),s0.getM23(),true);
		}
		geometry.Point32 s2 = new geometry.Point32();
		// delta is always replaced: by the delta transform's translation in view space, or by a
		// fresh point when there is no delta transform.
		if(s1 != null) {
			s2 = q.toView(s1.getM03(),s1.getM13(),s1.getM23(),true);
		}
		this.delta = s2;
		// Blank fields make Float.parseFloat throw NumberFormatException in saveTo until the user
		// types numbers.
		this.xField.setText(s0 == null ? "" : new StringBuilder().append(RecordFactory.format(this.position.x)).toString());  //$NON-NLS-1$
		this.yField.setText(s0 == null ? "" : new StringBuilder().append(RecordFactory.format(this.position.y)).toString());  //$NON-NLS-1$
		this.zField.setText(s0 == null ? "" : new StringBuilder().append(RecordFactory.format(this.position.z)).toString());  //$NON-NLS-1$
		// strings[71] is inserted only when the delta is zero or positive; the same pattern
		// repeats for y and z.
		this.xLabel.setText(new StringBuilder(strings[56]).append(this.delta.x >= 0 ? strings[71] : "").append(RecordFactory.format(this.delta.x)).append("").toString());  //$NON-NLS-1$  //$NON-NLS-2$
		this.yLabel.setText(new StringBuilder(strings[0]).append(this.delta.y >= 0 ? strings[71] : "").append(RecordFactory.format(this.delta.y)).append("").toString());  //$NON-NLS-1$  //$NON-NLS-2$
		this.zLabel.setText(new StringBuilder(strings[33]).append(this.delta.z >= 0 ? strings[71] : "").append(RecordFactory.format(this.delta.z)).append("").toString());  //$NON-NLS-1$  //$NON-NLS-2$

		// Selects the entry's child by name; a name not in the combo leaves the selection
		// unchanged.
		if(this.target.getChild() != null) this.childCombo.setSelectedItem(this.target.getChild().getName());
	}

	/**
	 * Build the interface
	 */
	protected void buildUi() {
		
		// create components
		this.topPanel = new JPanel();
		// topPanel carries the name, item and group rows; the detail rows go into detailPanel.
		this.topPanel.setLayout(new MigLayout("",strings[40],strings[61]));  //$NON-NLS-1$
		this.add(this.topPanel,strings[3]);
		
		this.toggleCheck = new JCheckBox(strings[13]);
		this.add(this.toggleCheck,strings[75]);
		// ToggleListener gets the panel itself, so it can reach this panel's members.
		this.toggleCheck.addActionListener(new ToggleListener(this));
		
		// DetailPanel is given the panel and receives the unit, lock, coordinate and child rows
		// built by setRowsEnabled.
		this.detailPanel = new DetailPanel(this);
		
		this.detailPanel.setLayout(new MigLayout("",strings[40],strings[69]));  //$NON-NLS-1$
		
		// populate components
		this.buildRows();
		
		// initialize state
		this.setRowsEnabled(true);
		
		// Revalidates the layout after components were added, then asks for a repaint within 50
		// ms.
		this.validate();
		this.repaint(50);
	}

	/**
	 * Build the name row
	 */
	private void buildNameRow() {
		JLabel s0 = new JLabel(strings[5]);
		this.topPanel.add(s0,strings[51]);
		
		this.nameField = new JTextField();
		// The field starts with the entry's label; choosing another item later replaces it with
		// that item's name.
		this.nameField.setText(this.target == null ? "" : this.target.getLabel());  //$NON-NLS-1$
		this.nameField.setColumns(10);
		this.topPanel.add(this.nameField,strings[25]);
	}

	/**
	 * Build the rows
	 */
	private void buildRows() {
		this.buildNameRow();
		this.buildItemRow();
		this.buildGroupRow();
	}
	
	/**
	 * Build the detail rows
	 * 
	 * @param flag whether the rows are enabled
	 */
	private void setRowsEnabled(boolean flag) {
		// Order sets the layout order of the detail rows; the unit and coordinate rows create
		// distanceField, unitCombo, the x/y/z fields and labels that refreshSelection and saveTo
		// need.
		this.buildUnitRow(flag);
		this.buildLockRow(flag);
		this.buildCoordinateRow(flag);
		this.buildChildRow(flag);
	}
	
	/**
	 * Build the child row
	 * 
	 * @param flag whether the row is enabled
	 */
	private void buildChildRow(boolean flag) {
		JLabel s0 = new JLabel(strings[59]);
		s0.setEnabled(flag);
		this.detailPanel.add(s0,strings[37]);
		// The child combo is filled from whatever editor populateItemCombo selected by default.
		this.populateChildCombo(flag);		
		
		JButton s1 = new JButton(strings[32]);
		s1.setEnabled(true);
		// Reads the item combo's current name at click time rather than selectedItem, converts
		// that editor with RecordFactory.toItem and asks the catalog's controller to show it with
		// the dialog frame as context.
		s1.addActionListener(event -> {
			{
				String name = (String) itemCombo.getSelectedItem();
				Editor editor = itemsByName.get(name);
				Item item = null;
				item = RecordFactory.toItem(editor);
				scene.getController().showItem(item,context);
			}
		});
		// Overrides the setEnabled(true) above, so the button follows flag like the rest of the
		// row.
		s1.setEnabled(flag);
		this.detailPanel.add(s1,strings[74]);
	}
	
	/**
	 * Build the unit row
	 * 
	 * @param flag whether the row is enabled
	 */
	private void buildUnitRow(boolean flag) {
		JLabel s0 = new JLabel(strings[63]);
		s0.setEnabled(flag);
		this.detailPanel.add(s0,strings[55]);
		
		this.distanceField = new JTextField();
		this.distanceField.setEnabled(flag);
		this.detailPanel.add(this.distanceField,strings[16]);
		this.distanceField.setColumns(10);
		// Left blank here; refreshSelection fills it from the entry's duration.
		this.distanceField.setText(""); //$NON-NLS-1$

		// Holds every DurationUnit constant; saveTo casts the selection back to DurationUnit.
		this.unitCombo = new JComboBox<DurationUnit>(DurationUnit.values());
		this.unitCombo.setEnabled(flag);
		this.detailPanel.add(this.unitCombo,strings[50]);
	}
	
	/**
	 * Build the group row
	 */
	private void buildGroupRow() {
		JLabel s0 = new JLabel(strings[12]);
		this.topPanel.add(s0,strings[68]);
		// Fills groupsByName, creates groupCombo and sets the default selectedGroup.
		this.populateGroupCombo();
		
		JButton button = new JButton(strings[27]);
		// Passes selectedGroup as it stands when clicked; it is null when no group name matched.
		button.addActionListener(event -> new AccountWindow(this.scene, this.selectedGroup).setVisible(true));
		this.topPanel.add(button,strings[26]);
	}
	
	/**
	 * Build the row for the linked entries
	 * 
	 * @param flag whether the row is enabled
	 */
	private void buildLockRow(boolean flag) {
		// Without links the row is skipped and lockCheck stays null, which saveTo checks before
		// touching links.
		if(this.target.getLinks().size() == 0) return;
	
		this.lockCheck = new JCheckBox(strings[29]);
		JButton lockButton = new JButton(strings[81]);
		lockButton.setEnabled(false);
		
		// Reached only when links exist, so the button starts enabled and the box starts ticked.
		if(!this.target.getLinks().isEmpty()) {
			lockButton.setEnabled(true);
			this.lockCheck.setSelected(true);
		}
		// Ticking or clearing the box enables or disables the button to match.
		this.lockCheck.addActionListener(event -> lockButton.setEnabled(((JCheckBox)event.getSource()).isSelected()));
		
		this.lockCheck.setEnabled(flag);
		this.detailPanel.add(this.lockCheck,strings[17]);
		// The constructor creates dialog under the same non-empty links condition, so dialog
		// exists whenever this button does.
		lockButton.addActionListener(event-> {
			dialog.setVisible(true);
			dialog.pack();
		});
		
		this.detailPanel.add(lockButton,strings[9]);
	}

	/**
	 * Build the coordinate row
	 * 
	 * @param flag whether the row is enabled
	 */
	private void buildCoordinateRow(boolean flag) {
		JLabel s0 = new JLabel(strings[64]);
		s0.setEnabled(flag);
		this.detailPanel.add(s0,strings[24]);
		
		// Creates the x/y/z fields and their delta labels between this row's label and its button.
		this.buildCoordinateFields(flag);
		
		JButton s1 = new JButton(strings[28]);
		s1.addActionListener(event -> {
			Bounds q0 = DrawingContext.getInstance().getBounds();
			// Converts the current view position, which the change listeners keep in step with the
			// fields, back to model coordinates.
			geometry.Point32 translation = q0.fromView(PropertiesPanel2.this.position.x,PropertiesPanel2.this.position.y,PropertiesPanel2.this.position.z,true);
			
			geometry.Matrix4 transform = new geometry.Matrix4();
			// Starts from identity so only the translation set next and the rotation copied below
			// end up in the matrix.
			transform.setIdentity();
			transform.m03 = (float)translation.x;
			transform.m13 = (float)translation.y;
			transform.m23 = (float)translation.z;
			
			PropertyMap m0 = selectedItem.getPropertyMap();
			
			String lang = TransformEditor.getLanguage();

			// The base transform is derived from the editor's current property map; only its
			// rotation and scale part is kept.
			geometry.Matrix4 base = RecordFactory.baseTransform(m0, selectedItem);
			geometry.RotationMatrix rotation = new geometry.RotationMatrix();
			
			base.getRotationScale(rotation);
			// Copies that rotation into the new matrix, so the item keeps its orientation while
			// its translation is replaced.
			transform.setRotation(rotation);
			
			geometry.Matrix4 m1 = new geometry.Matrix4(transform);
			// Applies a copy of the matrix with the current property map; the first flag is false
			// here and true in the reset button of the item row.
			selectedItem.applyTransform(m1, m0, false, true, true, true);
			
			// Update the item
			if(selectedItem instanceof Item) {
				// Items are refreshed in the controller and then pushed to the active view; with
				// no active view the handler stops after the refresh.
				scene.getController().refresh(selectedItem);
				if(viewModel.getActiveView() == null) return;
				viewModel.updateItem((Item)selectedItem,viewModel.getActiveView(),null);
				if(lang == null) return;
			}
			
			// Update the assembly
			if(selectedItem instanceof Assembly) {
				if(viewModel.getActiveView() == null) return;
				// Assemblies are updated through the store on the active view, and only when one
				// exists.
				viewModel.updateAssembly((Assembly)selectedItem,viewModel.getActiveView());
			}
			
		});
		
		s1.setEnabled(flag);
		// The button takes its enabled state from flag like the rest of the row.
		this.detailPanel.add(s1,strings[21]);
	}
	
	/**
	 * Build the item row
	 */
	private void buildItemRow() {
		JLabel s0 = new JLabel(strings[52]);
		this.topPanel.add(s0,strings[36]);
		// Fills itemsByName and transformsById and sets the default selectedItem before the combo
		// is added.
		this.populateItemCombo();
		
		JButton s1 = new JButton(strings[80]);
		s1.addActionListener(event -> {
			// Looks up the property map recorded for this editor's id when the combo was filled,
			// not the editor's current one.
			PropertyMap m0 = transformsById.get(selectedItem.getId());
			
			String lang = TransformEditor.getLanguage();
			
			// Create the identity matrix
			geometry.Matrix4 m1 = new geometry.Matrix4();
			// Identity matrix plus the recorded map returns the selected editor to that recorded
			// state.
			m1.setIdentity();
			
			selectedItem.applyTransform(m1, m0, true, true, true, true);
			
			// Update the item
			if(selectedItem instanceof Item) {
				// Unlike the coordinate row, updates go through the catalog's controller instead
				// of the store; with no active view the handler stops after the refresh.
				scene.getController().refresh(selectedItem);
				if(scene.getController().getActiveView() == null) return;
				scene.getController().updateItem((Item)selectedItem,scene.getController().getActiveView(),null);
				if(lang == null) return;
			}
			
			// Update the assembly
			if(selectedItem instanceof Assembly) {
				if(scene.getController().getActiveView() == null) return;
				scene.getController().updateAssembly((Assembly)selectedItem,scene.getController().getActiveView());
			}
		});
		this.topPanel.add(s1,strings[15]);
	}

	/**
	 * Save the target
	 */
	public void save() {
		// Saves into the entry this panel was built for.
		this.saveTo(this.target);
	}

	/**
	 * Save the panel values to an entry
	 */
	public void saveTo(Entry target) {
		
		// Read the duration
		double t = Double.parseDouble(this.distanceField.getText());
		// Every text field is parsed before the entry is touched, so bad input throws
		// NumberFormatException and leaves the entry unchanged.
		DurationUnit s0 = (DurationUnit)this.unitCombo.getSelectedItem();
		// Converts the typed amount in the chosen unit and truncates it to a long with the cast;
		// for example, a converted 2500.9 is stored as 2500.
		long delay = (long)DurationUnit.convert((Double)t,s0);
		
		String lang = TransformEditor.getLanguage();
		
		float x = Float.parseFloat(this.xField.getText());
		float y = Float.parseFloat(this.yField.getText());
		float z = Float.parseFloat(this.zField.getText());
		
		Bounds q = DrawingContext.getInstance().getBounds();
		// The group offset is removed before leaving view space; for example, with offset.x 10 and
		// a typed x of 12, fromView gets 2.
		geometry.Point32 s1 = q.fromView(x - this.offset.x,y - this.offset.y,z - this.offset.z,true);
		
		geometry.Matrix4 s2 = new geometry.Matrix4();
		// Only translation is stored; the entry's new transform has no rotation or scale.
		s2.setIdentity();
		s2.m03 = (float)s1.x;
		s2.m13 = (float)s1.y;
		s2.m23 = (float)s1.z;
		
		String s3 = (String) this.childCombo.getSelectedItem();
		// An empty child combo gives a null name and so a null child.
		Child child = this.childrenByName.get(s3);
		
		// Populate the target
		target.setLabel(this.nameField.getText());
		target.setEditor(this.selectedItem);
		target.setTrip(this.selectedGroup);
		target.setDuration(delay);
		target.setTransform(s2);
		geometry.Point32 s6 = new geometry.Point32();
		// Copies the child's position; with no child, the entry gets a freshly constructed point.
		if(child != null) s6 = new geometry.Point32(child.getPosition());
		target.setPosition(new geometry.Point32(s6.x,s6.y,s6.z));
		target.setChild(child);
		// Stores the property map recorded for the selected editor's id when the item combo was
		// filled.
		target.setPropertyMap(this.transformsById.get(this.selectedItem.getId()));
		// The context comes from this panel's own target even when saving into another entry.
		target.setResolved(this.selectedItem.resolve(this.target.getContext()));
		
		// Links are synchronised only when the lock row exists and its box is ticked.
		if(this.lockCheck != null &&this.lockCheck.isSelected()) {
			// Get the selected links
			ArrayList sinks = this.dialog.getItems();
			
			// Remove the links that are no longer selected;
			// with a language set, the first element is taken before the check
			Iterator iterator = target.getLinks().iterator();
			// Each current link missing from the dialog's selection is removed in both directions:
			// the linked element drops this entry and the entry drops it.
			for(boolean first = lang != null; first || iterator.hasNext(); first = false) {
		        LinkableElement entry = (LinkableElement)iterator.next();
		        if(!sinks.contains(entry)) {
		        	entry.unlink(target);
		        	target.removeLink(entry);
		        }
		    }
			
		    // Add the newly selected links
		    Iterator iterator2 = sinks.iterator();
		    // Each selected entry not yet linked is linked in both directions, mirroring the
		    // removal loop above.
		    for(boolean first = lang != null; first || iterator2.hasNext(); first = false) {
		        Entry entry = (Entry)iterator2.next();
		        
		        if(!target.getLinks().contains(entry)) {
		        	target.addLink((LinkableElement)entry);
		        	entry.link(target);
		        }
			}
		    
			// Called once after both passes so the entry can act on its final link set.
			target.updateLinks();
		}
		
		// Update the entry's group in the catalog
		if(target != null) {
			// Pushes the owning group to the catalog so the catalog reflects the saved entry.
			this.scene.updateItemGroup((ItemGroup)target.getOwner());
		}
	}

	/**
	 * Create and add the child combo box
	 * 
	 * @param flag whether the combo box is enabled
	 */
	private void populateChildCombo(boolean flag) {
		// The language is read once here and steers the loop and which combo is kept below.
		String lang = TransformEditor.getLanguage();
		Item entity = null;
		String as[] = null;
		// The child list comes from the editor chosen by default in populateItemCombo.
		entity = RecordFactory.toItem(this.selectedItem);
		
		List children = null;
		if(entity != null) {
			children = entity.getChildren();
		}
		
		if(children != null) {
			as = new String[children.size()];
			// With a language set, the first element is taken before the bounds check
			for(int i = 0; i < children.size() || (lang != null && i == 0); i++) {
				Child o = (Child)children.get(i);
				as[i] = o.getName();
				// childrenByName is not cleared here; a duplicate name keeps the last child with
				// that name.
				this.childrenByName.put(o.getName(),o);
			}
		}
		
		if(as != null && as.length > 0) {
			// This combo is kept only when no language is set; otherwise it is replaced by the
			// empty combo below.
			this.childCombo = new JComboBox(as);
			if(lang == null) {
				this.childCombo.setEnabled(flag);
				this.detailPanel.add(this.childCombo, strings[45]);
				return;
			}
		}
		
		// Also reached when there is no item or its child list is empty, leaving an empty combo
		// that saveTo turns into a null child.
		this.childCombo = new JComboBox();
		this.childCombo.setEnabled(flag);
		this.detailPanel.add(this.childCombo, strings[45]);
	}
	
	/**
	 * Build the coordinate fields
	 * 
	 * @param flag whether the fields are enabled
	 */
	private void buildCoordinateFields(boolean flag) {
		this.xField = new JTextField();
		this.xField.setEnabled(flag);
		this.detailPanel.add(this.xField,strings[54]);
		this.xField.setColumns(10);
		// Filled from position only when an editor is selected; refreshSelection rewrites it
		// later.
		this.xField.setText(this.selectedItem == null ? "" : new StringBuilder().append(RecordFactory.format(this.position.x)).toString());  //$NON-NLS-1$
		
		// Each edit re-parses x and recomputes delta as position minus offset; for example,
		// offset.x 10 and a typed 12.5 give a delta of 2.5. Text that is not a number makes
		// Float.parseFloat throw inside the listener.
		ChangeListener changeListener = (ChangeEvent event) -> {
			PropertiesPanel2.this.position.x = Float.parseFloat(PropertiesPanel2.this.xField.getText());
			PropertiesPanel2.this.delta.x = PropertiesPanel2.this.position.x - PropertiesPanel2.this.offset.x;
			PropertiesPanel2.this.xLabel.setText(new StringBuilder(PropertiesPanel2.strings[41]).append(PropertiesPanel2.this.delta.x >= 0 ? PropertiesPanel2.strings[34] : "").append(RecordFactory.format(PropertiesPanel2.this.delta.x)).append("").toString());  //$NON-NLS-1$  //$NON-NLS-2$
		};
		// The listener is attached through ComponentUtils rather than directly on the field.
		ComponentUtils.addChangeListener(this.xField, changeListener);
		
		// Label text is built from the delta current at construction; refreshSelection and the
		// listener rewrite it.
		this.xLabel = new JLabel(new StringBuilder(strings[20]).append(this.delta.x >= 0 ? strings[71] : "").append(RecordFactory.format(this.delta.x)).append("").toString());  //$NON-NLS-1$  //$NON-NLS-2$
		this.xLabel.setEnabled(flag);
		this.detailPanel.add(this.xLabel,strings[19]);
		
		this.yField = new JTextField();
		this.yField.setEnabled(flag);
		this.detailPanel.add(this.yField,strings[58]);
		this.yField.setColumns(10);
		this.yField.setText(this.selectedItem == null ? "" : new StringBuilder().append(RecordFactory.format(this.position.y)).toString());  //$NON-NLS-1$
		
		// Same recomputation as for x, on the y axis.
		ChangeListener changeListener2 = (ChangeEvent event) -> {
			PropertiesPanel2.this.position.y = Float.parseFloat(PropertiesPanel2.this.yField.getText());
			PropertiesPanel2.this.delta.y = PropertiesPanel2.this.position.y - PropertiesPanel2.this.offset.y;
			PropertiesPanel2.this.yLabel.setText(new StringBuilder(PropertiesPanel2.strings[6]).append(PropertiesPanel2.this.delta.y >= 0 ? PropertiesPanel2.strings[71] : "").append(RecordFactory.format(PropertiesPanel2.this.delta.y)).append("").toString());  //$NON-NLS-1$  //$NON-NLS-2$
		};
		ComponentUtils.addChangeListener(this.yField, changeListener2);
		
		this.yLabel = new JLabel(new StringBuilder(strings[7]).append(this.delta.y >= 0 ? strings[71] : "").append(RecordFactory.format(this.delta.y)).append("").toString());  //$NON-NLS-1$  //$NON-NLS-2$
		this.yLabel.setEnabled(flag);
		this.detailPanel.add(this.yLabel,strings[72]);
		
		this.zField = new JTextField();
		this.zField.setEnabled(flag);
		this.detailPanel.add(this.zField,strings[65]);
		this.zField.setColumns(10);
		this.zField.setText(this.selectedItem == null ? "" : new StringBuilder().append(RecordFactory.format(this.position.z)).toString());  //$NON-NLS-1$
		
		// Same recomputation as for x, on the z axis.
		ChangeListener changeListener3 = (ChangeEvent event) -> {
			PropertiesPanel2.this.position.z = Float.parseFloat(PropertiesPanel2.this.zField.getText());
			PropertiesPanel2.this.delta.z = PropertiesPanel2.this.position.z - PropertiesPanel2.this.offset.z;
			PropertiesPanel2.this.zLabel.setText(new StringBuilder(PropertiesPanel2.strings[8]).append(PropertiesPanel2.this.delta.z >= 0 ? PropertiesPanel2.strings[71] : "").append(RecordFactory.format(PropertiesPanel2.this.delta.z)).append("").toString());  //$NON-NLS-1$  //$NON-NLS-2$
		};
		ComponentUtils.addChangeListener(this.zField, changeListener3);
		
		this.zLabel = new JLabel(new StringBuilder(strings[22]).append(this.delta.z >= 0 ? strings[71] : "").append(RecordFactory.format(this.delta.z)).append("").toString());  //$NON-NLS-1$  //$NON-NLS-2$
		this.zLabel.setEnabled(flag);
		this.detailPanel.add(this.zLabel,strings[42]);
	}
	
	/**
	 * Populate the group combo box
	 */
	private void populateGroupCombo() {
		// Language is read once, at the start of the fill.
		String lang = TransformEditor.getLanguage();
		
		ArrayList groups = this.scene.getTrips();
		String [] items = null;
		if(groups != null) {
			items = new String[groups.size()];
			for(int i = 0; i < groups.size() || (lang != null && i == 0); i++) {
				Trip group = (Trip)groups.get(i);
				items[i] = group.getName();
				// A duplicate group name keeps only the last group with that name in the map.
				this.groupsByName.put(group.getName(),group);
			}
		}
		if(items != null && items.length > 0) {
			this.groupCombo = new JComboBox<>(items);
			// With a language set, the filled combo is replaced by an empty one.
			if(lang != null) this.groupCombo = new JComboBox<>();
		} else {
			this.groupCombo = new JComboBox<>();
		}
		
		// Set the default selection
		String item = (String) this.groupCombo.getSelectedItem();
		this.selectedGroup = this.groupsByName.get(item);
		
		// Listen for actions on the combo box
		this.groupCombo.addActionListener((ActionEvent event) -> {
			// Keeps selectedGroup in step with the combo; it is what saveTo and the group button
			// use.
			String item2 = (String) this.groupCombo.getSelectedItem();
			this.selectedGroup = this.groupsByName.get(item2);
		});

		this.topPanel.add(this.groupCombo, strings[47]);
	}
	
	/**
	 * Populate the item combo box
	 */
	private void populateItemCombo() {
		// Language is read once here; the combo listener reads it again on each event.
		String lang = TransformEditor.getLanguage();
		
		// Get the items
		this.items  = this.scene.getEditors();
		
		String [] items = null;
		if(this.items  != null) {
			items = new String[this.items.size()];
			for(int i = 0; i < this.items.size() || (lang != null && i == 0); i++) {
				Editor item = this.items.get(i);
				items[i] = item.getName();
				this.itemsByName.put(item.getName(),item);
				// Records the property map each editor returned at fill time, keyed by id; the
				// reset button, saveTo and updateTransforms use these.
				this.transformsById.put(item.getId(), item.getPropertyMap());
			}
		}
		if(items != null && items.length > 0) {
			this.itemCombo = new JComboBox<>(items);
			// With a language set, the filled combo is replaced by an empty one.
			if(lang != null) this.itemCombo = new JComboBox<>();
		} else {
			this.itemCombo = new JComboBox<>();
		}
		
		// Set the default selection
		      String item = (String) this.itemCombo.getSelectedItem();
		      // Defaults selectedItem to the first editor, or null when the combo is empty.
		      this.selectedItem = this.itemsByName.get(item);
		
		// Listen for actions on the combo box
		      this.itemCombo.addActionListener((ActionEvent event) -> {
		    	  final String smeagol = (String) this.itemCombo.getSelectedItem();
		    	  final String gandalf = TransformEditor.getLanguage();
		    	  // A name with no editor gives null, which blanks the name and coordinate fields
		    	  // below.
		    	  this.selectedItem = this.itemsByName.get(smeagol);
		    	  this.nameField.setText(this.selectedItem != null ? this.selectedItem.getName() : ""); //$NON-NLS-1$
		    	  
		    	  // The editor's local transform gives the new position; without one, position
		    	  // keeps its previous value.
		    	  geometry.Matrix4 s1 = this.selectedItem != null ? this.selectedItem.getLocalTransform() : null;
		    	  Bounds q0 = DrawingContext.getInstance().getBounds();
		    	  if(s1 != null) {
		    		  this.position = q0.toView(s1.getM03(),s1.getM13(),s1.getM23(),true);
		    	  }
		    	  this.xField.setText(this.selectedItem == null ? "" : new StringBuilder().append(RecordFactory.format(this.position.x)).toString()); //$NON-NLS-1$
		    	  this.yField.setText(this.selectedItem == null ? "" : new StringBuilder().append(RecordFactory.format(this.position.y)).toString()); //$NON-NLS-1$
		    	  this.zField.setText(this.selectedItem == null ? "" : new StringBuilder().append(RecordFactory.format(this.position.z)).toString()); //$NON-NLS-1$
		    	  
		    	  Item entity = null;
		    	  String as[] = null;
		    	  entity = RecordFactory.toItem(this.selectedItem);
		    	  
		    	  List children = null;
		    	  if(entity != null) {
		    		  children = entity.getChildren();
		    	  }
		    	  
		    	  as = new String[0];
		    	  // Cleared first so children of the previously chosen item do not stay reachable
		    	  // by name.
		    	  this.childrenByName.clear();
		    	  if(children != null) {
		    		  as = new String[children.size()];
		    		  for(int i = 0; i < children.size() || (gandalf != null && i == 0); i++) {
		    			  Child o = (Child)children.get(i);
		    			  as[i] = o.getName();
		    			  this.childrenByName.put(o.getName(),o);
		    		  }
		    	  }
		    	  // Replacing the model drops the previous child list; an item without children
		    	  // leaves the combo empty.
		    	  this.childCombo.setModel(new javax.swing.DefaultComboBoxModel(as));
		    });
		      
		      this.topPanel.add(this.itemCombo, strings[4]);
	}
	
	/**
	 * Build the description text
	 */
	public String describe() {
		// Builds the text by joining fixed table entries in order, with strings[30] placed between
		// strings[35] and strings[77].
		String s1 = strings[30];
		String lang = TransformEditor.getLanguage();
		
		String s2 = strings[38];
		s2 += strings[23];
		if(s1 != null) {
			s2 += strings[35] + s1 + strings[77];
		}
		s2 += strings[48];
		s2 += strings[57];
		s2 += strings[62];
		s2 += strings[82];
		s2 += strings[70];
		s2 += strings[31];
		s2 += strings[79];
		s2 += strings[76];
		s2 += strings[14];
		s2 += strings[49];
		s2 += strings[10];
		s2 += strings[76];
		s2 += strings[2];
		s2 += strings[44];
		s2 += strings[11];
		s2 += strings[76];
		s2 += strings[66];
		s2 += strings[67];
		s2 += strings[76];
		s2 += strings[1];
		s2 += strings[73];
		s1 = s2;
		
		// Resets TransformEditor's language when EditorListener has no pool, a side effect that
		// affects every method here that reads the language.
		if(EditorListener.getPool() == null) {
			TransformEditor.setLanguage(""); //$NON-NLS-1$
		}
		return s1;
	}
	
	/**
	 * Apply the identity transform to every item
	 */
	public void updateTransforms() {
		// Requires items, which populateItemCombo fills from the catalog during construction.
		String lang = TransformEditor.getLanguage();
		for(int i = 0; i < this.items.size() || (lang != null && i == 0); i++) {
			Editor item = this.items .get(i);
			PropertyMap m0 = this.transformsById.get(item.getId());
			
			// Create the identity matrix
			geometry.Matrix4 m1 = new geometry.Matrix4();
			m1.setIdentity();
			
			// Applies identity with each editor's recorded property map, as the reset button does
			// for one editor.
			item.applyTransform(m1, m0, true, true, true, true);
		}
	}
	
	/**
	 * Refresh the item combo box
	 */
	private void refreshItemCombo() {
		String lang = TransformEditor.getLanguage();
		
		// Get the items
		this.items = this.scene.getEditors();
		
		String [] items = null;
		
		// Both maps are cleared before refilling, so editors that were removed can no longer be
		// looked up.
		this.itemsByName.clear();
		this.transformsById.clear();
		if(this.items != null) {
			items = new String[this.items.size()];
			for(int i = 0; i < this.items.size() || (lang != null && i == 0); i++) {
				Editor item = this.items.get(i);
				items[i] = item.getName();
				this.itemsByName.put(item.getName(),item);
				this.transformsById.put(item.getId(), item.getPropertyMap());
			}
		}
		
		// Keeps the previous selection by name; for a non-editable combo a name no longer present
		// is not selected, and the new model's first entry stays selected.
		String item2 = (String) this.itemCombo.getSelectedItem();
		this.itemCombo.setModel(new javax.swing.DefaultComboBoxModel(items));
		// selectedItem itself is not reassigned here.
		this.itemCombo.setSelectedItem(item2);
	}
	
	/**
	 * Refresh the group combo box
	 */
	private void refreshGroupCombo() {
		String lang = TransformEditor.getLanguage();
		
		ArrayList groups = this.scene.getTrips();
		String [] items = null;
		// Cleared before refilling so removed groups drop out of the name lookup.
		this.groupsByName.clear();
		if(groups != null) {
			items = new String[groups.size()];
			for(int i = 0; i < groups.size() || (lang != null && i == 0); i++) {
				Trip group = (Trip)groups.get(i);
				items[i] = group.getName();
				this.groupsByName.put(group.getName(),group);
			}
		}
		
		// Restores the previous group name in the same way refreshItemCombo restores the item
		// name.
		String item = (String) this.groupCombo.getSelectedItem();
		this.groupCombo.setModel(new javax.swing.DefaultComboBoxModel(items));
		this.groupCombo.setSelectedItem(item);
	}

	@Override
	public void itemMoved(ModelEvent event) {
		// The moved item arrives as an event property; the comparison below is by object identity.
		MeasuringProjectStore s0 = (MeasuringProjectStore) event.getProperty(strings[53]);
		Item item = (Item) event.getProperty(strings[18]);
		if(this.selectedItem == item) {
			// Uses the world transform, whereas choosing an item in the combo uses its local
			// transform.
			geometry.Matrix4 s1 = this.selectedItem.getWorldTransform();
			Bounds q0 = DrawingContext.getInstance().getBounds();
			this.position = q0.toView(s1.getM03(),s1.getM13(),s1.getM23(),true);

			this.xField.setText(new StringBuilder().append(RecordFactory.format(this.position.x)).toString());
			this.yField.setText(new StringBuilder().append(RecordFactory.format(this.position.y)).toString());
			this.zField.setText(new StringBuilder().append(RecordFactory.format(this.position.z)).toString());
		}
	}
	
	/**
	 * The model events with empty bodies are ignored; only group and item additions and removals,
	 * item moves and offset changes affect the panel.
	 */
	@Override public void modelOpened(ModelEvent evt) {}
	@Override public void modelClosed(ModelEvent evt) {}
	@Override public void modelSaved(ModelEvent evt) {}
	@Override public void modelCleared(ModelEvent evt) {}
	@Override public void itemSelected(ModelEvent evt) {}
	@Override public void itemDeselected(ModelEvent evt) {}
	@Override public void itemShown(ModelEvent evt) {}
	@Override public void itemHidden(ModelEvent evt) {}
	@Override public void itemRenamed(ModelEvent evt) {}
	@Override public void itemLocked(ModelEvent evt) {}
	@Override public void itemUnlocked(ModelEvent evt) {}

	@Override
	public void groupAdded(ModelEvent event) {
		// A new group rebuilds the group combo and its name map.
		this.refreshGroupCombo();
	}

	@Override public void groupRenamed(ModelEvent evt) {}

	@Override
	public void groupRemoved(ModelEvent event) {
		// A removed group rebuilds the group combo, keeping the current name where it still
		// exists.
		this.refreshGroupCombo();
	}

	@Override 
	public void itemAdded(ModelEvent event) {
		// A new item rebuilds the item combo, both maps and the editor list.
		this.refreshItemCombo();
	}

	@Override public void itemModified(ModelEvent evt) {}
	
	@Override public void itemRemoved(ModelEvent event) {
		// A removed item rebuilds the item combo the same way.
		this.refreshItemCombo();
	}
	
	@Override public void layerAdded(ModelEvent evt) {}
	@Override public void layerRemoved(ModelEvent evt) {}
	@Override public void layerModified(ModelEvent evt) {}
	@Override public void selectionCleared(ModelEvent evt) {}
	@Override public void modelReset(ModelEvent event) {}
	
	/**
	 * The property events with empty bodies are ignored; only offsetChanged acts.
	 */
	@Override public void propertyAdded(PropertyEvent evt) {}
	@Override public void propertyRemoved(PropertyEvent evt) {}
	@Override public void propertyModified(PropertyEvent evt) {}
	@Override public void propertySelected(PropertyEvent evt) {}
	@Override public void propertiesCleared(PropertyEvent evt) {}

	@Override
	public void offsetChanged(PropertyEvent event) {
		// The new offset comes from the event, and the fields show offset plus the current delta,
		// so the delta stays fixed while the fields shift; for example, delta.x 2 and a new
		// offset.x 5 show x as 7.
		this.offset = (geometry.Point32) event.getProperty(strings[46]);
		this.xField.setText(new StringBuilder().append(RecordFactory.format(this.offset.x + this.delta.x)).toString());
		this.yField.setText(new StringBuilder().append(RecordFactory.format(this.offset.y + this.delta.y)).toString());
		this.zField.setText(new StringBuilder().append(RecordFactory.format(this.offset.z + this.delta.z)).toString());
	}
	
	@Override 
	public void itemChanged(ItemChangeEvent event) {
		String lang = TransformEditor.getLanguage();
		
		EditorApp hint = event.getType();
		// Only SPECIFIC_DATA_MODIFIED is handled; other event types leave the panel unchanged.
		switch(hint) {
			case SPECIFIC_DATA_MODIFIED: {
				Item item = event.getItem();
				
				List children = null;
				// Children come from the selected editor, either an Item directly or the Item
				// inside an Assembly, and only when the event carries an item.
				if(this.selectedItem instanceof Item) {
					Item item2 = (Item)this.selectedItem;
					children = item != null ? item2.getChildren() : null;
				} else if(this.selectedItem instanceof Assembly) {
					Item item3 = ((Assembly)this.selectedItem).getItem();
					children = item != null ? item3.getChildren() : null;
				}
				
				String [] ids = new String[0];
				// The name map is cleared before refilling so it matches the rebuilt combo.
				childrenByName.clear();
				if(children != null) {
					ids = new String[children.size()];
					for(int i = 0; i < children.size() || (lang != null && i == 0); i++) {
						Child child = (Child)children.get(i);
						ids[i] = child.getName();
						this.childrenByName.put(child.getName(),child);
					}
				}
				// With no children the combo gets an empty model, so saveTo will store a null
				// child.
				this.childCombo.setModel(new javax.swing.DefaultComboBoxModel(ids));
			} break;
		}
	}
}
