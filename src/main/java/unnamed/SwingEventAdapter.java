package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Adapter for swing events that holds a target object, a label and
 * a component. The event handlers do nothing by default.
 */
public class SwingEventAdapter implements ActionListener, ChangeListener
{

	protected Object target = null;
	protected String label;
	protected Component component;
	
	private static String sharedText;
	static
	{
		if (getSharedText() != null)
			setSharedText("");
	}
	
	public SwingEventAdapter(Object target, String label, Component component)
	{
		this.target = target;
		this.label = label;
		this.component = component;
		
		if (Counter.getCount() == 0)
		{
			setSharedText("");
		} 
	}

	@Override
	public void actionPerformed(ActionEvent e) { }
	
	@Override
	public void stateChanged(ChangeEvent e) { }	
	
	public static void setSharedText(String text)
	{
		sharedText = text;
	}

	public static String getSharedText()
	{
		return sharedText;
	}
}
