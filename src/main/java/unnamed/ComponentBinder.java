package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ComponentBinder implements ActionListener, ChangeListener {
	protected Component component;

	protected String key;

	protected Object model = null;

	public ComponentBinder(Object model, String key, Component component) {
		ObservableNode[] flags = getCache();
		this.model = model;
		this.key = key;
		this.component = component;
		if (flags != null) {
			ObservableNode.setPool(new ObservableNode[4]);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public void stateChanged(ChangeEvent e) {

	}

	public static void setCache(ObservableNode[] cache) {
		ComponentBinder.cache = cache;
	}

	public static ObservableNode[] getCache() {
		return cache;
	}

	private static ObservableNode[] cache = (ComponentBinder.getCache() != null) ? new ObservableNode[5] : null;
}
