/*
 * A Swing window for recording a sequence of fixes on one trip of a measuring project. Picking an
 * editor in the combo box records its global position and angles as the baseline in origin and
 * lastAngles. Each press of the add button reads the editor's current pose and turns the change
 * since that baseline into a Fix, which is added to currentLayer and shown as a table row. The
 * baseline then moves to the new pose. Both closing buttons reapply the transforms that were
 * captured when the frame was built.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;
import org.jogamp.vecmath.Vector3f;
import geometry.Zone;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class MeasurementFrame extends JFrame implements KeyHandler,MouseListener 
{
	private JPanel contentPanel;
	JTable table;
	/**
	 * Supplies the editors, the trips and the scene used by every action; it may be null, in which
	 * case items stays null.
	 */
	MeasuringProjectStore project=null;
	private DefaultTableModel tableModel;
	ItemGroup context;
	
	/**
	 * Editor list taken from the project, which also sets the order applyAllTransforms walks.
	 */
	private ArrayList<Editor> items;
	/**
	 * Position baseline: fixes store translation minus origin, and origin is moved to each new
	 * fix's position after it is recorded.
	 */
	private Vector3f origin=new Vector3f();
	/**
	 * Angle baseline paired with origin; it is set from the selected editor and replaced after
	 * each fix.
	 */
	private double[] lastAngles =new double[3];
	HashMap<String,Editor> itemsByName=new HashMap<String,Editor>();
 	/**
 	 * The transforms of each editor, captured when the frame is built, so applyAllTransforms can
 	 * put them back.
 	 */
 	private HashMap<String,PropertyMap> transformsByName=new HashMap<String,PropertyMap>();
	HashMap<String,Trip> layersByName=new HashMap<String,Trip>();
	Trip currentLayer=null;
	private static final String[] texts;

	// Builds the table of interface texts
	static
	{
		// Room for up to 60 entries; count gives the next free slot in the order the pieces are
		// read.
		String[] decoded = new String[60];
		int count = 0;
		String source = "";
		int length = source.length();
		// Length of the first piece; the length of each later piece is read from the character
		// just after the previous piece.
		char partLength = '\u0016';
		int index = -1;
		outer:
		while (true)
		{
			// Pieces of the first source are decoded with key 57; after the switch to mode 0,
			// later pieces use key 73.
			int key = 57;
			index++;
			String part = source.substring(index, index + partLength);
			int mode = -1;
			while (true)
			{
				char[] chars = part.toCharArray();
				int pos = 0;
				do
				{
					int mask;
					// The mask cycles through seven values by position, so position 7 reuses the
					// mask of position 0; each character is XORed with key ^ mask.
					switch (pos % 7)
					{
					case 0:
						mask = 37;
						break;
					case 1:
						mask = 114;
						break;
					case 2:
						mask = 74;
						break;
					case 3:
						mask = 4;
						break;
					case 4:
						mask = 110;
						break;
					case 5:
						mask = 39;
						break;
					default:
						mask = 103;
						break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				}
				while (pos < chars.length);
				String text = new String(chars).intern();
				// In mode 0, the loop ends once the current source is used up; in the first mode,
				// running out moves decoding to a second source.
				switch (mode)
				{
				case 0:
					decoded[count++] = text;
					if ((index += partLength) < length)
					{
						partLength = source.charAt(index);
						break;
					}
					break outer;
				default:
					decoded[count++] = text;
					if ((index += partLength) < length)
					{
						partLength = source.charAt(index);
						continue outer;
					}
					// Resets to the second source: index -1 is raised to 0 before the next read,
					// and the first piece there has length 9.
					source = "";
					length = source.length();
					partLength = '\t';
					index = -1;
					break;
				}
				key = 73;
				index++;
				part = source.substring(index, index + partLength);
				mode = 0;
			}
		}
		texts = decoded;
	}

	
	public static void main(String[] args)
	{
		// Builds the UI on the Swing event thread rather than on the main thread.
		EventQueue.invokeLater(new FrameLauncher());
	}

	public MeasuringProjectStore getProject() {
		return project;
	}

	public void setProject(MeasuringProjectStore project) {
		this.project = project;
	}
	

	public HashMap<String, Editor> getItemsByName()
	{
		return itemsByName;
	}
	
	public HashMap<String, Trip> getLayersByName() {
		return layersByName;
	}
	
	public ArrayList<Trip> getLayers()
	{
		return project.getTrips();
	}
	
	public ArrayList<Trip> getAvailableLayers()
	{
		return project.getTrips();
	}
	
	/**
	 * Create the frame.
	 */
	public MeasurementFrame(MeasuringProjectStore _project,Trip layer) 
	{
		setTitle(texts[42]);
		project=_project;
		currentLayer=layer;
		// Without a layer, a new trip is numbered one past the current trip count; for example, 2
		// existing trips give id 3 and a name ending in 3, and a null list gives 1.
		if (currentLayer == null)
		{
			String name =texts[38]+((getAvailableLayers() != null? getAvailableLayers().size() : 0)+1);
			currentLayer=new Trip(_project,getAvailableLayers() != null ? getAvailableLayers().size() +1: 1 ,name);	
		}
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("",texts[6],texts[5]));
		
		this.addWindowFocusListener(new WindowFocusTracker(this,_project));
		
		JPanel panel = new JPanel();
		contentPanel.add(panel, texts[46]);
		panel.setLayout(new MigLayout("", texts[32], texts[56]));
		
		items=null;
		if (project !=null)
		{
			items=project.getEditors();
		}
		
		panel.add(new JLabel(texts[0]), texts[8]);
		
		final JTextField txHeight = new JTextField();
		txHeight.setText(currentLayer.getDescription());
		txHeight.setColumns(10);
		
		panel.add(txHeight, texts[52]);
		
		//Item selection
		String[] strItems=null;
		if (items !=null)
		{
			strItems=new String[items.size()];
			int i=0;
			for (Editor it:items)
			{
				strItems[i]=it.getName();
				itemsByName.put(it.getName(), it);
				transformsByName.put(it.getName(), it.getTransforms());
				i++;
			}

		}
		
		// A null or empty name array yields an empty selector instead of passing an empty model.
		final JComboBox box=(strItems == null) || (strItems.length == 0) ? new JComboBox() : new JComboBox(strItems);
		box.addActionListener(new ActionListener() 
		{
			
			@Override
			public void actionPerformed(ActionEvent event) 
			{
				String name=(String)box.getSelectedItem();
				Editor item=itemsByName.get(name);
				// For an assembly, the angles come from its frame matrix; for any other editor,
				// both position and angles come from its global matrix, whose last column (m03,
				// m13, m23) is the translation.
				if (item instanceof Assembly)
				{
					lastAngles=computeAngles(item, origin);
				}
				else
				{
					Zone l=item.getGlobalMatrix();
					Matrix4 m4 = new Matrix4(l);
					origin.set(l.m03, l.m13, l.m23);
					lastAngles=Defaults.toAngles(m4);
				}
			}
		});
		panel.add(new JLabel(texts[29]), texts[44]);

		panel.add(box, texts[40]);
		
		JButton btnNewButton = new JButton(texts[58]);
		btnNewButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent pao) 
			{
				String key=(String)box.getSelectedItem();
				Editor item=itemsByName.get(key);
				PropertyMap transToApply=new PropertyMap();
				// A plain item is selected in the scene and attached to the active target; with no
				// active target it is only selected.
				if (item instanceof Item)
				{
					project.getScene().select((Item)item);
					if ( project.getScene().getActiveTarget()==null)
					{
						return;
					}
					project.getScene().attachItem((Item)item,project.getScene().getActiveTarget(),null);
					return;
				}
				if (item instanceof Assembly)
				{
					transToApply.put(texts[4],item);
					// An assembly is attached only when the scene has an active target.
					if ( project.getScene().getActiveTarget()!=null)
					{
						project.getScene().attachAssembly((Assembly)item,project.getScene().getActiveTarget());
					}
				}
			}
		});
		
		panel.add(btnNewButton, texts[9]);
		
		JButton operations;
		operations=new JButton(texts[25]);
		operations.addActionListener(new ActionListener() 
		{
			
			@Override
			public void actionPerformed(ActionEvent event) 
			{
				MeasurementFrame.this.showPointDetails(box);	
			}
		});
		panel.add(operations, texts[14]);
		
		JLabel label_6 = new JLabel(texts[22]);
		panel.add(label_6, texts[10]);
		
		JComboBox comboBox_3 = new JComboBox(new String[]{"","",""});
		panel.add(comboBox_3, texts[54]);
		
		JLabel label_7 = new JLabel(texts[27]);
		panel.add(label_7, texts[37]);
		
		valueField = new JTextField();
		panel.add(valueField, texts[43]);
		valueField.setColumns(10);
		valueField.setText("");
		
		JComboBox timeUnit=new JComboBox(DurationUnit.values());
		panel.add(timeUnit, texts[28]);
		
		JLabel lblNewLabel_1 = new JLabel(texts[53]);
		panel.add(lblNewLabel_1, texts[35]);
		
		commentField = new JTextField();
		panel.add(commentField, texts[1]);
		commentField.setColumns(10);
		
		JButton btnNewButton_1 = new JButton(texts[50]);
		btnNewButton_1.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ao) 
			{
				// The current row count becomes the new fix id, so with 3 rows the next fix gets
				// id 3.
				int i=tableModel.getRowCount();
				String key=(String)box.getSelectedItem();
				Editor item=itemsByName.get(key);
				
				//calculate angles
				
				double[] anglesInDegs;
				//calculate translation
				Vector3f translation=new Vector3f();
				if (item instanceof Assembly)
				{
					anglesInDegs=computeAngles(item, translation);
				}
				else
				{
					Zone l=item.getGlobalMatrix();
					Matrix4 m4 = new Matrix4(l);
					translation.set(l.m03, l.m13, l.m23);
					anglesInDegs=Defaults.toAngles(m4);
				}	
				
				double value;
				try
				{
					value=Double.parseDouble(valueField.getText());
				}
				catch (NumberFormatException e)
				{
					return; // a blank or non-numeric duration: no fix is added
				}
				DurationUnit unit=(DurationUnit)timeUnit.getSelectedItem();
				// The cast to long drops any fractional seconds from the converted duration.
				long time2SecsMultiplier=(long)DurationUnit.toSeconds(value, unit);
				
				String comment=commentField.getText();
				float angle=0;
				String choice=(String)comboBox_3.getSelectedItem();
				if (choice.equalsIgnoreCase(""))
				{
					angle=(float)((float)anglesInDegs[0]-lastAngles[0]);
				}
				else if (choice.equalsIgnoreCase(""))
				{
					angle=(float)((float)anglesInDegs[1]-lastAngles[1]);
				}
				else if (choice.equalsIgnoreCase(""))
				{
					angle=(float)((float)anglesInDegs[2]-lastAngles[2]);
				}
				
				Vector3f d=new Vector3f();
				// Worked example: origin (1,2,3) and a new translation (4,2,3) give a fix offset
				// of (3,0,0).
				d.set(translation.x - origin.x,translation.y - origin.y ,translation.z - origin.z);
				Fix drawMark=new Fix(i,currentLayer,d.x,d.y,d.z,angle,choice,time2SecsMultiplier,comment);
				
				currentLayer.addFix(drawMark);
				
				
				// The displayed angle is scaled by 180/π, the same scaling used when existing
				// fixes are loaded below.
				Object[] values={ i,drawMark.getPosition().x,drawMark.getPosition().y,drawMark.getPosition().z,angle *180 /Math.PI ,choice,RecordFactory.formatDuration(time2SecsMultiplier),comment};
				tableModel.addRow(values);
				
				// Moving the baseline here makes each later fix relative to the previous one, not
				// to the first selection.
				origin.set(translation);
				lastAngles=anglesInDegs;
			}
		});
		panel.add(btnNewButton_1, texts[15]);
		
		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, texts[48]);
		
		Object[] columns = new Object[]{texts[16] ,texts[13], texts[45], texts[3] , texts[41],texts[55], texts[2],texts[11]};
		tableModel = new MeasurementTableModel(this,null,columns);
		// Rows for fixes already on the layer are added before the table is created, so their ids
		// continue from the layer's fixes.
		if (currentLayer.getFixes().size()>0)
		{
			for(Fix m:currentLayer.getFixes())
			{
				double x=m.getPosition().x,y=m.getPosition().y,z=m.getPosition().z;
				double a=m.getAngle() *180 /Math.PI;
				String context=m.getAxis();
				long t=m.getDuration();
				String c=m.getComment();
				Object[] v={ m.getId() ,x,y,z, a ,context,RecordFactory.formatDuration(t),c};
				tableModel.addRow(v);
			}
		}
		
		table= new MeasurementTable(this,tableModel);
		
		scrollPane.setViewportView(table);
		
		table.addMouseListener(new TableMouseHandler(this));

		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, texts[57]);
		
		JButton okButton = new JButton(texts[21]);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent pao) 
			{
				//set the layer description
				currentLayer.setDescription(txHeight.getText());
				currentLayer.commit();
				// A frame opened without a layer adds its new trip to the project only when the
				// project has a trip list; otherwise the existing trip is updated.
				if (layer==null)
				{
					if (getAvailableLayers() != null)
					{
						_project.addTrip(currentLayer);
					}
				}
				else
				{
					project.updateTrip(currentLayer);
				}
				// The captured transforms are reapplied before hiding, as the cancel button also
				// does.
				applyAllTransforms();
				setVisible(false);
			}
		});
		buttonPane.setLayout(new MigLayout("", texts[39], texts[23]));
		buttonPane.add(okButton, texts[49]);
		{
			JButton cancelButton = new JButton(texts[36]);
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent pao) 
				{
					applyAllTransforms();
					setVisible(false);
				}
			});
			buttonPane.add(cancelButton, texts[12]);
		}
		// Makes sure a node pool exists; applyAllTransforms walks the items only when a pool is
		// present.
		if (ObservableNode.getPool() == null)
		{
			Plugins.setPool(new ObservableNode[4]);
		}
	}

	/**
	 * Writes the global translation of the editor into the translation argument and returns the
	 * angles of the assembly's frame matrix. The caller must pass an Assembly, or the cast fails.
	 */
	private double[] computeAngles(Editor editor, Vector3f translation) 
	{
		Assembly assy=(Assembly)editor;
		Zone g2l=assy.getFrame().getMatrix();
		Zone m=editor.getGlobalMatrix();
		translation.set( m.m03, m.m13,m.m23);
		return Defaults.toAngles(new Matrix4(g2l));
	}

	/**
	 * Opens a separate window showing the selected editor's position, converted through
	 * MatrixFactory.convertPoint, and its three angles scaled by 180/π. The window is disposed
	 * when closed.
	 */
	private void showPointDetails(final JComboBox comboBox) 
	{
		String key=(String)comboBox.getSelectedItem();
		
		Editor item=itemsByName.get(key);
		Point32 mesh= new Point32();
		item.copyPosition(mesh);
		ObservableNode[] localPool=Plugins.getPool();
		double[] anglesInDegrees;
		Vector3f translation=new Vector3f();
		
		if (item instanceof Assembly)
		{
			anglesInDegrees=computeAngles(item, translation);
		}
		else
		{
			Zone l=item.getGlobalMatrix();
			translation.set( l.m03, l.m13,l.m23);
			anglesInDegrees=Defaults.toAngles(new Matrix4(l));
		}
		
		Vector3 val=MatrixFactory.convertPoint(translation.x,translation.y,translation.z);
		
		JFrame frame = new JFrame(texts[31]);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new MigLayout("",texts[30],texts[17]));
		
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("",texts[30],texts[59]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), texts[31], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		frame.getContentPane().add(panel, texts[51]);
		
		JLabel label = new JLabel(texts[18]);
		panel.add(label, texts[51]);
		
		JTextField textField = new JTextField();
		textField.setText(RecordFactory.formatNumber(val.x)+"");
		textField.setColumns(10);
		panel.add(textField, texts[20]);
		
		JTextField textField_1 = new JTextField();
		textField_1.setText(RecordFactory.formatNumber(val.y)+"");
		textField_1.setColumns(10);
		panel.add(textField_1, texts[47]);
		
		JTextField textField_11 = new JTextField();
		textField_11.setText(RecordFactory.formatNumber(val.z)+"");
		textField_11.setColumns(10);
		panel.add(textField_11,texts[19]);
		
		JLabel lblNewLabel_2 = new JLabel(texts[24]);
		panel.add(lblNewLabel_2, texts[33]);
		
		JTextField textField_3 = new JTextField();
		textField_3.setText(RecordFactory.formatNumber(anglesInDegrees[0] * 180/Math.PI)+"");
		textField_3.setColumns(10);
		panel.add(textField_3, texts[34]);
		
		JTextField textField_4 = new JTextField();
		textField_4.setText(RecordFactory.formatNumber(anglesInDegrees[1] * 180/Math.PI)+"");
		textField_4.setColumns(10);
		panel.add(textField_4, texts[7]);
		JTextField textField_5 = new JTextField();
		textField_5.setText(RecordFactory.formatNumber(anglesInDegrees[2] * 180/Math.PI)+"");
		textField_5.setColumns(10);
		panel.add(textField_5, texts[26]);
		
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * Applies the stored transformations to all items
	 */
	private void applyAllTransforms()
	{
		ObservableNode[] localPool = Plugins.getPool();
		int i=0;
		// The loop body runs only while the pool is non-null, and the size check ends it after the
		// last item.
		for (i=0; (localPool != null)? true:false ;)
		{
			if (i>=items.size())
			{
				break;
			}
			Editor it=items.get(i);
			Matrix4 o2g=null;
			PropertyMap translation=transformsByName.get(it.getName());
			// An identity matrix plus the stored property map is applied to each editor, so the
			// map captured at construction decides the result.
			o2g=new Matrix4(); o2g.setIdentity();
			
			it.applyTransform(o2g,translation,true,true,true,true);
			i++;
		}
	}
	/**
	 * Every key, Control included, reports true.
	 */
	@Override
	public boolean handleKey(KeyEvent event) 
	{
		
		switch(event.getKeyCode())
		{
		case KeyEvent.VK_CONTROL :
			
			return true;
		}
		return true;
	}

	/**
	 * The frame's mouse callbacks do nothing; clicks on the table are handled by the
	 * TableMouseHandler added in the constructor.
	 */
	@Override
	public void mouseClicked(MouseEvent event) 
	{
		
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		
	}

	@Override
	public void mouseExited(MouseEvent event) {
		
	}

	@Override
	public void mousePressed(MouseEvent event) {
		
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		
	}
	
	
	/**
	 * The duration text; it must parse as a double or the add button records nothing.
	 */
	private JTextField valueField;
	private JTextField commentField;
}
