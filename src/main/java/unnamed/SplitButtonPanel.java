package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class SplitButtonPanel extends JPanel implements ActionListener {
	protected JButton actionButton;
	protected JButton arrowButton;
	protected List<ButtonFactory> items;
	protected List<Action> actions;
	protected MenuBuilder popupFactory;
	protected JPopupMenu popupMenu;
	protected boolean notifyOnClick;

	public static int buttonWidth;

	private static final String[] strings;

	public void setPopupFactory(MenuBuilder popupFactory) {
		this.popupFactory = popupFactory;
	}

	public JButton getActionButton() {
		return actionButton;
	}

	public JButton getArrowButton() {
		return arrowButton;
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void hidePopup() {
		if (popupMenu != null) {
			popupMenu.setVisible(false);
		}
	}

	/**
	 * Constructor
	 * 
	 * @param items
	 *            Items to be painted in the button
	 */
	public SplitButtonPanel(List<ButtonFactory> items) {
		this(items, true);
	}

	/**
	 * Constructor
	 * 
	 * @param items
	 *            Items to be painted in the button
	 * @param notifyOnClick
	 *            Whether choosing an item also runs its action
	 */
	public SplitButtonPanel(List<ButtonFactory> items, boolean notifyOnClick) {
		this(items, notifyOnClick, new Dimension(51, 35));
	}

	/**
	 * Constructor Sets the maximum size for the button
	 * 
	 * @param items
	 *            Items to be painted in the button
	 * @param dimension
	 *            Maximum size for the button
	 */
	public SplitButtonPanel(List<ButtonFactory> items, Dimension dimension) {
		this(items, true, dimension);
	}

	/**
	 * Constructor Sets the maximum size for the button
	 * 
	 * @param items
	 *            Items to be painted in the button
	 * @param notifyOnClick
	 *            Whether choosing an item also runs its action
	 * @param dimension
	 *            Maximum size for the button
	 */
	public SplitButtonPanel(
			List<ButtonFactory> items,
			boolean notifyOnClick,
			Dimension dimension
	) {
		this.notifyOnClick = notifyOnClick;
		this.items = items;
		setMaximumSize(dimension);
		initialize();
	}

	protected void initialize() {
		// Bind buttons to actions
		buildActions(items);

		// popup items
		buildPopupItems(items);

		// Build panel's layout
		setLayout((new TextSpec(strings[6], (strings[2]), strings[10]))
				.build());

		// Start with the first item on the action button
		updateActionButton(items.get(0));

		final int buttonWidth = SplitButtonPanel.buttonWidth;

		arrowButton = new BasicArrowButton(SwingConstants.SOUTH);

		arrowButton.addActionListener(this);

		Dimension arrowButtonDimesion = new Dimension(buttonWidth, getMaximumSize().height);
		arrowButton.setMaximumSize(arrowButtonDimesion);
		add(arrowButton, 1);

		// Change the vertical alignment
		setAlignmentY(CENTER_ALIGNMENT);

	}

	private void buildPopupItems(List<ButtonFactory> factories) {
		List popupItems = new ArrayList<>();
		{
			for (int i = 0; i < factories.size(); i++) {
				popupItems.add(factories.get(i).bind(actions.get(i)));
			}
		}
		popupFactory = new MenuBuilder(popupItems);
	}

	private void buildActions(List<ButtonFactory> factories) {
		this.items = factories;
		actions = new ArrayList<Action>();

		for (final ButtonFactory factory : this.items) {
			// For each factory, build a corresponding action
			Action action = ButtonFactory.create(() -> {

				// 1) Updates the button with the new settings
				updateActionButton(factory);

				// 2) Execute the action
				if (notifyOnClick) {
					factory.getAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
				}
			});
			actions.add(action);
		}
	}

	/**
	 * Creates a button with the factory
	 * 
	 * @param factory
	 *            ButtonFactory to build the button
	 */
	private void updateActionButton(ButtonFactory factory) {


		// A null factory falls back to a plain JButton
		if (actionButton != null) {
			remove(actionButton);
		}

		if (factory == null) {
			Log.logger.error(strings[9]);
			actionButton = new JButton();
		}
		else {
			actionButton = (JButton) factory.createComponent();
			actionButton.setText("");
		}

		add(actionButton, 0);

		/*
		 * Set a maximum size for the button, leaving room for the arrow
		 * button.
		 */
		Dimension d = getMaximumSize();
		d.width -= buttonWidth;
		actionButton.setMaximumSize(d);
		actionButton.setMinimumSize(d);

		// Updates the panel
		actionButton.setEnabled(true);
		invalidate();
		updateUI();
	}

	@Override
	public void actionPerformed(ActionEvent evt) {

		// Create the popup
		if (popupMenu == null) {
			popupMenu = popupFactory.createPopup(this, 0, 0);
			Point p = getLocationOnScreen();
			popupMenu.setLocation((int) p.getX(), (int) p.getY() + getHeight());
			popupMenu.setVisible(true);
		}

		// Change the visibility state of the
		// popup
		else if (!popupMenu.isVisible()) {
			Point p = getLocationOnScreen();
			popupMenu.setLocation((int) p.getX(), (int) p.getY() + getHeight());
			popupMenu.setVisible(true);
			popupMenu.setEnabled(true);
		} else {
			popupMenu.setVisible(false);
		}
	}

	/**
	 * Display a demonstration
	 */
	public static void showDemo() {
		JFrame frame = new JFrame(strings[4]);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JToolBar tb = new JToolBar(strings[8]);

		// Create building templates for the SplitButtonPanel
		List<ButtonFactory> items = new ArrayList<ButtonFactory>();
		Messages acao1 = new Messages(strings[5]);
		items.add(new ButtonFactory(acao1, Messages.key, strings[1],
				32, ButtonState.ENABLED, Boolean.TRUE,
				JButton.class));

		items.add(new ButtonFactory(acao1, Messages.key, strings[1],
				32, ButtonState.ENABLED, Boolean.TRUE,
				JButton.class));

		/*
		 * Create and add the split button
		 */
		SplitButtonPanel sbp = new SplitButtonPanel(items, true, new Dimension(32
				+ SplitButtonPanel.buttonWidth, 32));
		tb.add(new JButton(strings[14]));
		tb.add(sbp);

		TextSpec b = new TextSpec(strings[12], "", strings[0]);
		b.setWrap(true);

		tb.setLayout(b.build());
		panel.add(new JLabel(strings[11]), strings[13]);
		frame.getContentPane().add(tb, strings[3]);
		frame.getContentPane().add(panel, strings[7]);
		frame.setSize(200, 100);
		frame.show();
	}

	public static void main(String[] args) {
		showDemo();
	}

	// Decodes the string table
	static {
		String[] decoded = new String[15];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0002';
		int position = -1;
		int key = 86;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask = switch (index % 7) {
					case 0 -> 119;
					case 1 -> 113;
					case 2 -> 95;
					case 3 -> 19;
					case 4 -> 113;
					case 5 -> 98;
					default -> 65;
				};
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u0006';
			position = -1;
			key = 69;
			secondPart = true;
		}
		strings = decoded;
		buttonWidth = 16;
	}

}
