/*
 * Builds a split toolbar button: a main button at index 0 showing the chosen ButtonFactory's
 * component, and a narrow down-arrow button at index 1 that opens a popup menu with one entry per
 * factory. Construction runs init, which builds one selection Action per item, then the popup menu
 * items from those actions, then the main button from the first item, then the arrow button.
 * Choosing a menu entry swaps the main button for that item's component and, when fireOnSelect is
 * set, also runs the item's own action. Both buttons take their sizes from the strip's maximum
 * size, so that size must be set before init runs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class ButtonStrip extends JPanel implements ActionListener {

    protected JButton mainButton;
    protected JButton arrowButton;
    protected List<ButtonFactory> items;
    protected List<Action> actions;
    protected MenuContext popup;
    protected boolean fireOnSelect;
    /**
     * Width in pixels of the arrow button, and the amount subtracted from the strip's maximum
     * width to size the main button; it is static and mutable, so a change affects only strips
     * initialised afterwards.
     */
    public static int buttonWidth = 16;

    public JButton getMainButton() {
        return mainButton;
    }

    public JButton getArrowButton() {
        return arrowButton;
    }

    public ButtonStrip(List<ButtonFactory> items) {
        this(items, true);
    }

    public ButtonStrip(List<ButtonFactory> items, boolean fireOnSelect) {
        // The default maximum size of 51x35 gives a 35x35 main button and a 16x35 arrow button.
        this(items, fireOnSelect, new Dimension(51, 35));
    }

    public ButtonStrip(List<ButtonFactory> items, Dimension size) {
        this(items, true, size);
    }

    public ButtonStrip(List<ButtonFactory> items, boolean fireOnSelect, Dimension size) {
        super();
        this.fireOnSelect = fireOnSelect;
        this.items = items;
        // Must come before init, which reads getMaximumSize to size both buttons.
        setMaximumSize(size);
        init();
    }

    protected void init() {
        // Actions are built first because createPopup reads them by the same index as items.
        initActions(items);
        createPopup(items);

        setLayout(new LayoutBuilder(strings[13], strings[7], strings[5]).build());
        // The first item becomes the initial main button, so items must hold at least one entry.
        setMainComponent(items.get(0));
        arrowButton = new BasicArrowButton(SwingConstants.SOUTH);

        arrowButton.addActionListener(this);

        Dimension arrowDimension = new Dimension(
            buttonWidth,
            getMaximumSize().height);

        arrowButton.setMaximumSize(arrowDimension);
        // Index 1 keeps the arrow after the main button, which setMainComponent always inserts at
        // index 0.
        add(arrowButton, 1);

        setAlignmentY(0.5f);
    }

    private void createPopup(List<ButtonFactory> items) {
        String state = Settings.getState();
        List components = new ArrayList<>();

        int index = 0;
        // without a state the first item is taken before the size is checked
        if (state == null || index < items.size()) {
            do {
                ButtonFactory item = items.get(index);
                // Each menu item is paired with the action at the same index, so items and actions
                // must stay the same length and order.
                components.add(item.createMenuItem(actions.get(index)));
                index++;
            } while (index < items.size());
        }
        popup = new MenuContext(this, Listener.of(components), new Point());
    }

    private void initActions(List<ButtonFactory> items) {
        String state = Settings.getState();

        this.items = items;

        actions = new ArrayList<Action>();
        Iterator<ButtonFactory> iterator = this.items.iterator();

        // without a state the first item is taken before hasNext() is checked
        if (state == null || iterator.hasNext()) {
            do {
                ButtonFactory co = iterator.next();
                // Each action captures its own factory. Selecting it replaces the main button with
                // that factory's component and, if fireOnSelect is true, forwards a new
                // ActionEvent to the factory's action, with this strip as the source and a null
                // command.
                Action action = ButtonFactory.createAction(() -> {
                    setMainComponent(co);
                    if (fireOnSelect) {
                        co.getAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, null));
                    }
                });
                actions.add(action);
            } while (iterator.hasNext());
        }
    }

    private void setMainComponent(ButtonFactory co) {
        String state = Settings.getState();

        // The old button is removed before the new one goes in at index 0, so the strip holds only
        // one main button at a time.
        if (mainButton != null) {
            remove(mainButton);
        }

        if (co == null) {
            Log.LOGGER.error(strings[12]);

            mainButton = new JButton();
            if (state == null) {
                mainButton = (JButton) co.createComponent();
                mainButton.setText("");
            }
        } else {
            mainButton = (JButton) co.createComponent();
            // Clearing the text leaves the factory's button with no label beside the arrow.
            mainButton.setText("");
        }

        add(mainButton, 0);

        // The width is reduced by buttonWidth to leave room for the arrow. With the demo's 48x32
        // strip, the main button gets 32x32 as both its maximum and minimum size, which fixes its
        // size.
        Dimension size = getMaximumSize();
        size.width -= buttonWidth;

        mainButton.setMaximumSize(size);
        mainButton.setMinimumSize(size);

        mainButton.setEnabled(true);

        // The swapped-in button only takes its place once the container lays itself out again.
        invalidate();
        updateUI();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Queued on the event thread, so the popup opens after the current click has finished
        // being handled.
        SwingUtilities.invokeLater(() -> {
            Point location = getPopupLocation();
            popup
                .withInvoker((Component) null)
                .atLocation(location)
                .display();
        });

    }

    /**
     * Returns the screen point just below the strip's bottom-left corner. getLocationOnScreen
     * needs the strip to be showing. For example, a strip at (100, 40) with height 32 gives (100,
     * 72).
     */
    public Point getPopupLocation() {
        Point point = getLocationOnScreen();
        return new Point(point.x, point.y + getHeight());
    }

    public static void showDemo() {
        JFrame f = new JFrame(strings[10]);
        f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        f.getContentPane().setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        JToolBar toolBar = new JToolBar(strings[11]);

        List<ButtonFactory> items = new ArrayList<>();
        Messages msg = new Messages(strings[9]);

        // The demo adds two identical factories, so both menu entries produce the same kind of
        // button.
        items.add(new ButtonFactory(
            msg,
            Messages.DEFAULT,
            strings[4],
            (4 * 8),
            RowState.ENABLED,
            true,
            JButton.class));
        items.add(new ButtonFactory(
            msg,
            Messages.DEFAULT,
            strings[4],
            (4 * 8),
            RowState.ENABLED, true,
            JButton.class));

        // A size of 4*8 + buttonWidth = 48 wide by 32 high leaves a 32-pixel main button beside
        // the 16-pixel arrow.
        ButtonStrip gtb = new ButtonStrip(
            items,
            true,
            new Dimension(
                (4 * 8
                    + buttonWidth),
                (4 * 8)));

        toolBar.add(new JButton(strings[3]));
        toolBar.add(gtb);

        LayoutBuilder layout =
            new LayoutBuilder(strings[2], "", strings[1]);

        layout.setDebug(true);
        toolBar.setLayout(layout.build());

        panel.add(new JLabel(strings[8]), strings[6]);
        f.getContentPane().add(toolBar, strings[14]);
        f.getContentPane().add(panel, strings[0]);
        f.setSize(4 * 50, (4 * 25));
        f.show();
    }

    public static void main(String[] args) {
        showDemo();
    }

    private static final String[] strings;

    static {
        // The second decode call starts at the index returned by the first, so both data strings
        // fill one 15-entry array in order.
        String[] decoded = new String[15];
        int count = decode("", 6, 25, decoded, 0);
        decode("", 37, 60, decoded, count);
        strings = decoded;
    }

    /**
     * Decodes the length-prefixed chunks of {@code data} into {@code target},
     * the first chunk being {@code firstLength} characters long; returns the
     * next free index.
     */
    private static int decode(String data, int firstLength, int seed, String[] target, int index) {
        // pos starts at -1 so the first increment lands on 0. Each later increment steps past the
        // single char that holds the next chunk's length.
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                // Each char is XORed with the seed and a key picked by its position modulo 7, so
                // the keys repeat every seven chars. With seed 25, a chunk's first char is XORed
                // with 25 ^ 33 = 56.
                chars[j] ^= seed ^ keyAt(j % 7);
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
        }
    }

    /**
     * Positions 0 to 5 have their own keys; position 6 falls to the default.
     */
    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 33;
            case 1:
                return 55;
            case 2:
                return 68;
            case 3:
                return 78;
            case 4:
                return 92;
            case 5:
                return 94;
            default:
                return 9;
        }
    }
}
