/*
 * Provides a window for building a Plan's list of waypoints from the motion of scene objects. The
 * constructor maps every scene object by name, then loads the plan's existing waypoints into a
 * table. Picking a target in the combo box records that object's current offset and angles as a
 * baseline. Each Add measures the object again, stores the difference from that baseline as a new
 * waypoint with a duration and comment, and makes the new reading the baseline. OK writes the plan
 * name back and stores the plan in the controller; both OK and Cancel re-apply the saved
 * attributes to every object before hiding the window.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point3;
import geometry.Vector3;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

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

/**
 * The mouse callbacks here are all empty, and key events are claimed through handleKey without
 * acting on them.
 */
public class ObjectTableFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private JTextField valueField;
	JTable table;
	HouseholdController project = null;
	private DefaultTableModel tableModel;
	Household selection;
	private List<SceneObject> objects;

	/**
	 * Baseline position that the next waypoint is measured from. It starts at the zero vector, so
	 * an Add before any target selection measures from the origin.
	 */
	private Vector3 offset = new Vector3();
	/**
	 * Baseline angles in radians, indexed the same way as the array returned by Angles.fromMatrix.
	 */
	private double[] angles = new double[3];

	/**
	 * Name lookup shared by the combo-box listeners and showDetails. Objects with the same name
	 * overwrite one another here, so only the last one can be reached, although the combo box
	 * lists each entry.
	 */
	HashMap<String, SceneObject> objectsByName = new HashMap<String, SceneObject>();
	/**
	 * Holds each object's AttributeMap as returned at construction time, for recomputeTransforms
	 * to re-apply.
	 */
	private HashMap<String, AttributeMap> matrixByName = new HashMap<String, AttributeMap>();
	HashMap<String, Plan> posesByName = new HashMap<String, Plan>();

	private JTextField commentField;

	/**
	 * The plan being edited. Every Add appends its waypoints here.
	 */
	Plan pose = null;

    /**
     * Filled once by the static block below and indexed by the constructor and showDetails for
     * titles, labels and MigLayout constraints.
     */
    private static final String[] strings;

    // Decodes the string table: two passes, each split into length-prefixed chunks.
    static
    {
        String[] strs = new String[58];
        int count = 0;
        String str = "";
        int n = str.length();
        // The first chunk has a fixed length of 13. Each later length is read from the character
        // just after the previous chunk.
        int chunkLength = 13;
        int pos = -1;
        // The first pass uses this mask. The second pass swaps in a different one.
        int mask = 38;
        boolean secondPass = false;
        while (true)
        {
            pos++;
            char[] chars = str.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int key;
                switch (index % 7)
                {
                case 0:
                    key = 104;
                    break;

                case 1:
                    key = 107;
                    break;

                case 2:
                    key = 24;
                    break;

                case 3:
                    key = 91;
                    break;

                case 4:
                    key = 115;
                    break;

                case 5:
                    key = 15;
                    break;

                default:
                    key = 104;
                    break;
                }
                // Each character is XORed with mask ^ key, where key cycles on the character's
                // index modulo 7.
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            }
            while (index < chars.length);

            strs[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < n)
            {
                // The character following a chunk gives the length of the next chunk.
                chunkLength = str.charAt(pos);
                continue;
            }
            // When the first source runs out, the loop reloads a second source and mask, then
            // stops once that source is used up too.
            if (secondPass)
                break;
            str = "";
            n = str.length();
            chunkLength = 13;
            pos = -1;
            mask = 107;
            secondPass = true;
        }
        strings = strs;
    }

	/**
	 * Builds the frame on the Swing event thread through ObjectTableStarter.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new ObjectTableStarter());
	}

    public HouseholdController getProject() { return project; }
    public void setProject(HouseholdController p) { project = p; }
    public HashMap<String, SceneObject> getObjectsByName() { return objectsByName; }
    public HashMap<String, Plan> getPosesByName() { return posesByName; }
    /**
     * Also returns the controller's plan list, so it matches getPoseList.
     */
    public List<Plan> getPoses() { return project.getPlans(); }
    public List<Plan> getPoseList() { return project.getPlans(); }
	/**
	 * Create the frame.
	 */
	public ObjectTableFrame(final HouseholdController project, final Plan pose)
	{
		setTitle(strings[4]);
        this.project = project;
        this.pose = pose;
        // With no plan passed in, the controller's current plan is edited. The OK handler later
        // relies on this difference.
        if(this.pose == null) this.pose = this.project.getCurrentPlan();

		setAlwaysOnTop(true);

		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[32], strings[9]));

        this.addWindowFocusListener(new ObjectTableFocusSync(this, project));

		JPanel toPanel = new JPanel();
		contentPanel.add(toPanel, strings[49]);
		toPanel.setLayout(new MigLayout("", strings[41], strings[47]));
		
		// objects stays null without a controller, and the combo box then starts empty.
		objects = null;
        if (project != null)
            objects = project.getSceneObjects();
		
		toPanel.add(new JLabel(strings[26]), strings[30]);
		
		final JTextField poseName = new JTextField();
		poseName.setText(this.pose.getName());
		poseName.setColumns(10);
		toPanel.add(poseName, strings[34]);
		
		String items[] = null;
        if (objects != null)
        {
            items = new String[objects.size()];
            for (int i = 0; i < objects.size(); i++)
            {
                SceneObject target = objects.get(i);
                items[i] = target.getName();

                objectsByName.put(target.getName(), target);
                matrixByName.put(target.getName(), target.getAttributes());
            }

        }
        final JComboBox<String> targetBox;
        // A null or empty name array gives an empty combo box instead of one built from the array.
        if (items == null || items.length <= 0)
        {
            targetBox = new JComboBox<String>();
        }
        else
        {
            targetBox = new JComboBox<String>(items);
        }

        // Selecting a target resets the baseline to that object's current reading. Later Adds then
        // record movement relative to the moment of selection, not to the previous target.
        targetBox.addActionListener(event ->
        {
            String selectedTarget = (String)targetBox.getSelectedItem();
            SceneObject target = objectsByName.get(selectedTarget);
            double anglesTmp[] = null;
            Vector3 offsetTmp = new Vector3();

            // Joint objects get their angles from the parent's transform through computeAngles.
            // Other objects take offset and angles from their own transform.
            if(target instanceof JointObject)
            {
                anglesTmp = computeAngles(target, offsetTmp);
            }
            else
            {
                Matrix42 m = target.getTransform();
                offsetTmp.set(m.m03, m.m13, m.m23);
                anglesTmp = Angles.fromMatrix(new Matrix4(m));
            }
            offset = offsetTmp;
            angles = anglesTmp;
        });

		toPanel.add(new JLabel(strings[13]), strings[31]);
		toPanel.add(targetBox, strings[28]);

		JButton saveBtn = new JButton(strings[48]);
		saveBtn.addActionListener(event ->
        {
            String selectedTarget = (String)targetBox.getSelectedItem();
            // Passes the selected object to MainWindow.dispatchEvent. An unknown name looks up to
            // null.
            MainWindow.dispatchEvent(objectsByName.get(selectedTarget));
        });
		toPanel.add(saveBtn, strings[6]);

		JButton detailsBtn = new JButton(strings[55]);
		detailsBtn.addActionListener(event -> showDetails(targetBox));
		toPanel.add(detailsBtn, strings[1]);
		
		toPanel.add(new JLabel(strings[37]), strings[22]);
		
		String amStrings[] = new String[] { "", "", "" };
		JComboBox<String> axisBox = new JComboBox<String>(amStrings );
		toPanel.add(axisBox, strings[8]);
		
		toPanel.add(new JLabel(strings[16]), strings[19]);
		
		valueField = new JTextField();
		toPanel.add(valueField, strings[52]);
		valueField.setColumns(10);
		valueField.setText("");
		
		JComboBox<MillisTimeUnit> unitBox = new JComboBox<MillisTimeUnit>(MillisTimeUnit.values());
		toPanel.add(unitBox, strings[40]);

		toPanel.add(new JLabel(strings[27]), strings[42]);
		
		commentField = new JTextField();
		toPanel.add(commentField, strings[43]);
		commentField.setColumns(10);
		
		JButton btnAdd = new JButton(strings[35]);
		btnAdd.addActionListener(event ->
        {
            // The new waypoint's id is the current row count, so ids run 0, 1, 2… while rows are
            // only appended.
            int id = tableModel.getRowCount();
            String selectedTarget = (String) targetBox.getSelectedItem();
            SceneObject target = objectsByName.get(selectedTarget);
            double newangles[] = null;
            Vector3 newoffset = new Vector3();
            if(target instanceof JointObject)
            {
                newangles = computeAngles(target, newoffset);
            }
            else
            {
                Matrix42 m = target.getTransform();
                newoffset.set(m.m03, m.m13, m.m23);
                newangles = Angles.fromMatrix(new Matrix4(m));
            }
            double value;
            try
            {
                value = Double.parseDouble(valueField.getText());
            }
            catch (NumberFormatException e)
            {
                return; // a blank or non-numeric duration: no waypoint is added
            }
            MillisTimeUnit unit = (MillisTimeUnit)unitBox.getSelectedItem();
            // The converted duration is truncated to a whole long. For example, a converted 1500.9
            // becomes 1500.
            long time = (long) MillisTimeUnit.convert(value, unit);
            String comment = commentField.getText();
            String axis = (String)axisBox.getSelectedItem();
            float angleValue = 0.0f;

            if (axis.equalsIgnoreCase(""))
                angleValue = (float)((float) newangles[0] - angles[0]);
            else if (axis.equalsIgnoreCase(""))
                angleValue = (float)((float) newangles[1] - angles[1]);
            else if (axis.equalsIgnoreCase(""))
                angleValue = (float)((float) newangles[2] - angles[2]);

            Vector3 posdiff = new Vector3();
            // Movement since the baseline. With the baseline at (1,0,0) and the object now at
            // (3,0,0), posdiff is (2,0,0).
            posdiff.set(newoffset.x - offset.x, newoffset.y - offset.y, newoffset.z - offset.z);

            // The Plan stores the waypoint, and the table row below reads its position back from
            // the returned Waypoint, not from posdiff.
            Waypoint waypoint = ObjectTableFrame.this.pose.addWaypoint(id, posdiff, angleValue, axis, time, comment);
            double x = waypoint.getPosition().x;
            double y = waypoint.getPosition().y;
            double z = waypoint.getPosition().z;
            // angleValue is in radians and is shown in degrees. For example, 0.5 is shown as about
            // 28.65.
            Object row[] = new Object[] {
                    id, x, y, z, angleValue * 180.0f / Math.PI, axis, Formatter.format(time), comment
            };
            tableModel.addRow(row);

            // Advances the baseline so that consecutive Adds record step-by-step differences
            // instead of totals since selection. offset is updated in place, while angles takes
            // the new array.
            offset.set(newoffset);
            angles = newangles;
        });
        
        toPanel.add(btnAdd, strings[7]);
		
		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, strings[56]);
		
		String columnNames[] = {strings[15], strings[10], strings[46], strings[14], strings[18], strings[20], strings[57], strings[50]};
        
		// ResultTableModel receives the frame, no initial data and the eight column names, which
		// match the order of the row arrays built here.
		tableModel = new ResultTableModel(this, null, columnNames);
		
		// Fills the table with waypoints already in the plan, converting each stored angle to
		// degrees. For example, π/2 is shown as 90.
		if(this.pose.getWaypoints().size() > 0)
        {
			for(Iterator<Waypoint> iter = this.pose.getWaypoints().iterator(); iter.hasNext();)
            {
				Waypoint hhpose = iter.next();
				double x = hhpose.getPosition().x;
				double y = hhpose.getPosition().y;
				double z = hhpose.getPosition().z;
				double rotation = hhpose.getAngle() * 180.0 / Math.PI;
				String axis = hhpose.getAxis();
				long duration = hhpose.getDuration();
				String command = hhpose.getComment();

				Object rows[] = new Object[]
                        {
                                hhpose.getId(),
                                x, y, z, rotation,
                                axis,
                                Formatter.format(hhpose.getDuration()),
                                hhpose.getComment()
                        };
				tableModel.addRow(rows);
			}
		}

		// The table and its mouse listener both get a reference to this frame, presumably so they
		// can reach its state.
		table = new ResultTable(this, tableModel);
		scrollPane.setViewportView(table);
		
		table.addMouseListener(new ObjectTableMouseListener(this));
		
		JPanel dialogButtonPanel = new JPanel();
		contentPanel.add(dialogButtonPanel, strings[2]);
		
		JButton cancelButton, okButton;
		
		okButton = new JButton(strings[54]);
		// Renames and updates the plan before storing it, so the controller gets the final name.
		okButton.addActionListener(event ->
        {
            this.pose.setName(poseName.getText());
            this.pose.update();

            // Inside this lambda, pose is the constructor parameter, not the field. The plan is
            // added as new only when the frame was opened without one, and an existing plan is
            // updated in place.
            if(pose == null)
            {
                if(getPoseList() != null)
                {
                    project.addPlan(this.pose);
                }
            }
            else
            {
                this.project.updatePlan(this.pose);
            }

            // Both OK and Cancel re-apply each object's saved attributes before hiding the frame.
            recomputeTransforms();

            setVisible(false);
        });
		dialogButtonPanel.setLayout(new MigLayout("", strings[51], strings[45]));
		dialogButtonPanel.add(okButton, strings[24]);
		
		cancelButton = new JButton(strings[29]);
		cancelButton.addActionListener(event ->
        {
            recomputeTransforms();
            setVisible(false);
        });
		dialogButtonPanel.add(cancelButton, strings[39]);

        if(KeyRegistry.getCounter() != 0)
        {
            int seedQ[] = new int[4];
            EntryTableFrame.setKeySeed(seedQ);
        }

	}

	/**
	 * For a joint, the offset is written into newoffset from the joint's own matrix, while the
	 * returned angles come from its parent's transform. The caller's vector is filled as a second
	 * result.
	 */
	private double[] computeAngles(SceneObject target, Vector3 newoffset)
    {
        JointObject jointObject = ((JointObject)target);
		SceneObject targetParent = jointObject.getParentObject();
		Matrix42 parent = targetParent.getTransform();
		Matrix42 m = target.getMatrix();
		newoffset.set(m.m03, m.m13, m.m23);
		return Angles.fromMatrix(new Matrix4(parent));
	}
	
	/**
	 * Opens a separate window showing the selected object's position through Matrices.toDisplay
	 * and its angles in degrees. It does not change the baseline or the plan.
	 */
	private void showDetails(JComboBox targetBox)
	{
		String selectedTarget = (String)targetBox.getSelectedItem();
		SceneObject target = objectsByName.get(selectedTarget);
		double newangles[] = null;
		Vector3 newoffset = new Vector3();
		
		if(target instanceof JointObject)
		{
			newangles = computeAngles(target, newoffset);
		}
		else
		{
			// Non-joint objects are read here through getMatrix, whereas the two listeners read
			// them through getTransform.
			Matrix42 m = target.getMatrix();
			newoffset.set(m.m03, m.m13, m.m23);
			newangles = Angles.fromMatrix(new Matrix4(m));
		}
		
		Point3 el = Matrices.toDisplay(newoffset.x, newoffset.y, newoffset.z);
		
		JFrame frame = new JFrame(strings[0]);
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new MigLayout("", strings[11], strings[23]));
		
		JPanel panelL = new JPanel();	
		panelL.setLayout(new MigLayout("", strings[11], strings[33]));
		panelL.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[0], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		frame.getContentPane().add(panelL, strings[53]);
		
		panelL.add(new JLabel(strings[3]), strings[53]);
		
		JTextField newX = new JTextField();
		newX.setText(""+Formatter.format(el.x));
		newX.setColumns(10);
		panelL.add(newX, strings[25]);
		
        JTextField newY = new JTextField();
		newY.setText("" + Formatter.format(el.y));
		newY.setColumns(10);
		panelL.add(newY, strings[12]);
		
        JTextField newZ = new JTextField();
		newZ.setText("" + Formatter.format(el.z));
		newZ.setColumns(10);
		panelL.add(newZ, strings[21]);

		panelL.add(new JLabel(strings[38]), strings[17]);
		
		JTextField newYaw = new JTextField();
		// Converts radians to degrees for display. For example, π/4 is shown as 45.
		newYaw.setText("" + Formatter.format(newangles[0]*180/Math.PI));
		newYaw.setColumns(10);
		panelL.add(newYaw, strings[44]);
	
		JTextField newPitch = new JTextField();
		newPitch.setText("" + Formatter.format(newangles[1]*180/Math.PI));
		newPitch.setColumns(10);
		panelL.add(newPitch, strings[36]);
		
		JTextField newRoll = new JTextField();
		newRoll.setText("" + Formatter.format(newangles[2]*180/Math.PI));
		newRoll.setColumns(10);
		panelL.add(newRoll, strings[5]);
		
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * Re-applies the stored AttributeMap to every scene object, passing an identity matrix and
	 * setting all three flags to true.
	 */
	private void recomputeTransforms()
	{
		for (int i = 0; i < objects.size(); i++)
		{
			SceneObject target = objects.get(i);
			AttributeMap attributes = null;
			// The attributes are looked up by name, so objects that share a name all receive the
			// map of the last one stored.
			attributes = matrixByName.get(target.getName());
			Matrix4 identity = new Matrix4();
			identity.setIdentity();
			target.applyTransform(identity, attributes, true, true, true);
		}
	}

	/**
	 * Every key code, Control included, returns true.
	 */
	@Override
	public boolean handleKey(KeyEvent event)
	{
		int key = event.getKeyCode();

		switch (key)
		{
		case KeyEvent.VK_CONTROL:
			return true;
		default:
			return true;
		}
	}
	
	/**
	 * No mouse handling is done on the frame itself. Table clicks go to ObjectTableMouseListener.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}
}
