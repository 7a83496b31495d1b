/*
 * Builds a Swing card for one notification. A header row holds an icon, an upper-cased title,
 * expand and mute buttons, a timestamp and a status, plus a toggle that shows or hides a detail
 * area with an info line, accept and decline buttons and a wrapping, editable text box. The
 * ReporterRegistry given to the constructor owns the card: title changes and refresh are forwarded
 * to its refresh, dismiss removes the card from it, and expand clicks run the listener it returns
 * from actionFor. Layout constraints, captions and icon names come from a class-wide string table,
 * filled once in the static initializer before any instance exists. Several branches also read the
 * static switch map held by SelectorPanel at the moment they run, so setting that map changes how
 * later calls behave.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Behaviour is attached from outside: the accept, decline and mute buttons do nothing useful until
 * listeners are added through their add methods.
 */
public class NotificationPanel
extends JPanel
implements ExportSink {
    private static final long serialVersionUID = 7318150672720215839L;
    private static final String defaultIconName;
    private static final String defaultText;
    /**
     * This is the live list handed out by getItems. It starts with two table entries from the
     * constructor and, being an ArrayList, keeps duplicates and insertion order.
     */
    private List<String> items;
    /**
     * Set to this in the constructor; lambdas and listeners use it to pass the card itself.
     */
    private NotificationPanel self;
    private JPanel expandPanel;
    @NonNull
    private ReporterRegistry callback;
    /**
     * Starts at -1 and changes only through setLevel; the card itself never reads it.
     */
    private int level;
    private static final NotificationType defaultType;
    private JLabel titleLabel;
    private JLabel infoLabel;
    private JButton acceptButton;
    private JButton declineButton;
    private JButton expandButton;
    private JTextArea textArea;
    private JLabel statusLabel;
    private JButton muteButton;
    /**
     * Starts as HOVER and is replaced by applyViewMode. The toggle handler refreshes the shared
     * display only while it is HOVER.
     */
    private Renderer viewMode;
    /**
     * Filled once by the static initializer. Entries are read by fixed index, so reordering the
     * table shifts every caption, constraint and icon name that uses it.
     */
    private static final String[] strings;

    static {
        // Decodes the obfuscated string table.
        String[] stringArray = new String[42];
        // Next free slot in the 42-entry array; each finished slice is stored there and the
        // counter moves up by one.
        int count = 0;
        String dataPack = "";
        int dataLength = "".length();
        // Width of the first slice; after that, each slice's width is read from the character just
        // after the previous slice.
        char chunkLength = '\t';
        int position = -1;
        outer: while (true) {
            // The first pass uses key 103. The second pass, set up in the default branch, switches
            // the key to 41 and the state to 0, so its last slice lands in case 0 and ends the
            // initializer.
            int key = 103;
            position++;
            String dataSlice = dataPack.substring(position, position + chunkLength);
            int state = -1;
            while (true) {
                int currentState = state;
                char[] chars = dataSlice.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int activeKey = key;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String string = new String(chars).intern();
                            // State -1 marks the first pass and 0 the second. Only the second
                            // pass, on running out of data, publishes the array and assigns the
                            // three derived constants, so they are never read before the table is
                            // complete.
                            switch (currentState) {
                                case 0:
                                    stringArray[count++] = string;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = dataPack.charAt(position);
                                        break;
                                    }
                                    strings = stringArray;
                                    defaultIconName = NotificationPanel.strings[40];
                                    defaultText = NotificationPanel.strings[34];
                                    defaultType = NotificationType.SUBSCRIPTIONNOTIFICATION;
                                    break outer;
                                default:
                                    stringArray[count++] = string;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = dataPack.charAt(position);
                                        continue outer;
                                    }
                                    dataPack = "";
                                    dataLength = "".length();
                                    chunkLength = '#';
                                    position = -1;
                                    break;
                            }
                            key = 41;
                            position++;
                            dataSlice = dataPack.substring(position, position + chunkLength);
                            state = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int xorKey = activeKey;
                    int target = index;
                    while (true) {
                        int mask;
                        // The mask cycles every seven characters. With key 103, index 8 uses mask
                        // 72 (8 % 7 = 1), so that character is XORed with 103 ^ 72 = 47.
                        switch (index % 7) {
                            case 0:
                                mask = 66;
                                break;
                            case 1:
                                mask = 72;
                                break;
                            case 2:
                                mask = 71;
                                break;
                            case 3:
                                mask = 87;
                                break;
                            case 4:
                                mask = 93;
                                break;
                            case 5:
                                mask = 112;
                                break;
                            default:
                                mask = 34;
                                break;
                        }
                        // XOR is its own inverse, so each character is restored in place within
                        // the slice's char array before the string is interned.
                        chars[target] = (char) (chars[target] ^ (xorKey ^ mask));
                        index++;
                        // The key is 103 or 41 and never zero, so exactly one character is
                        // processed per trip through this loop before control returns to the
                        // bounds check.
                        if (activeKey != 0) {
                            checkDone = true;
                            break;
                        }
                        xorKey = activeKey;
                        target = activeKey;
                    }
                }
            }
        }
    }

    /**
     * Builds the whole component tree at once. Every field used later by the setters is assigned
     * here, so none of them may be called on a partly built card.
     */
    public NotificationPanel(@NonNull ReporterRegistry reporterRegistry) {
        this.items = new ArrayList<String>();
        this.viewMode = Renderer.HOVER;
        this.level = -1;
        this.setBorder(new BevelBorder(0, null, null, null, null));
        this.callback = reporterRegistry;
        this.self = this;
        // Sampled once at the start; the check at the end of the constructor uses this snapshot,
        // not the map's value at that later point.
        boolean switchMapSet = SelectorPanel.getSwitchMap() != null;
        this.items.add(strings[35]);
        this.items.add(strings[22]);
        // Both borders are created once and shared with the toggle handler, which swaps between
        // them instead of allocating new ones.
        LineBorder lineBorder = new LineBorder(new Color(0, 0, 0), 2, true);
        EtchedBorder etchedBorder = new EtchedBorder(1, null, null);
        // Replaces the bevel border set above, so a new card shows the etched border.
        this.self.setBorder(etchedBorder);
        this.setLayout(new MigLayout(strings[13], strings[15], strings[21]));
        JPanel jPanel = new JPanel();
        jPanel.setBorder(new BevelBorder(0, null, null, null, null));
        this.add((Component)jPanel, strings[16]);
        jPanel.setLayout(new MigLayout(strings[34], strings[10], strings[28]));
        JLabel jLabel = new JLabel();
        jLabel.setIcon(IconLoader.load(strings[40], strings[14], 14));
        jPanel.add((Component)jLabel, strings[31]);
        this.titleLabel = new JLabel(strings[17]);
        this.titleLabel.setFont(new Font(strings[2], 1, 11));
        jPanel.add((Component)this.titleLabel, strings[32]);
        this.expandButton = new JButton();
        // Each click calls actionFor again and ignores what it returns; the listener returned by
        // actionFor is registered separately just below.
        this.expandButton.addActionListener(actionEvent -> reporterRegistry.actionFor(this.self));
        this.expandButton.setIcon(IconLoader.load(strings[40], strings[39], 16));
        this.expandButton.setMaximumSize(new Dimension(40, 40));
        // The second listener is the one returned by actionFor, added only when a registry was
        // given.
        if (this.callback != null) {
            this.expandButton.addActionListener(this.callback.actionFor(this.self));
        }
        jPanel.add((Component)this.expandButton, strings[11]);
        JLabel jLabel2 = new JLabel();
        // The timestamp is taken once when the card is built and never updated afterwards.
        String string = DateFormats.formatNow();
        this.muteButton = new JButton("");
        // This listener does nothing; mute behaviour is supplied through addMuteListener.
        this.muteButton.addActionListener(actionEvent -> {});
        this.muteButton.setIcon(IconLoader.load(strings[24], strings[6], 16));
        this.muteButton.setMaximumSize(new Dimension(40, 40));
        this.muteButton.setMargin(new Insets(0, 0, 0, 0));
        jPanel.add((Component)this.muteButton, strings[9]);
        jLabel2.setText(string);
        jPanel.setBackground(null);
        jPanel.add((Component)jLabel2, strings[36]);
        this.statusLabel = new JLabel(strings[25]);
        jPanel.add((Component)this.statusLabel, strings[7]);
        JToggleButton jToggleButton = new JToggleButton();
        jToggleButton.setIcon(IconLoader.load(strings[40], strings[38], 16));
        jToggleButton.setMaximumSize(new Dimension(40, 30));
        // Reads the switch map on each click, so its current value, not the constructor's
        // snapshot, decides the border.
        jToggleButton.addActionListener(actionEvent -> {
            boolean mapSet = SelectorPanel.getSwitchMap() != null;
            this.expandPanel.setVisible(jToggleButton.isSelected());
            // When selected, a rounded 2-pixel black line border marks the open card, but a set
            // switch map keeps the etched border instead. When deselected, the etched border is
            // always restored.
            if (jToggleButton.isSelected()) {
                this.self.setBorder(lineBorder);
                if (mapSet) {
                    this.self.setBorder(etchedBorder);
                }
            } else {
                this.self.setBorder(etchedBorder);
            }
            // Only in HOVER mode is the shared display from ColorSettings asked to refresh this
            // card after a toggle.
            if (this.viewMode == Renderer.HOVER) {
                ColorSettings.getInstance().getDisplay().refresh(this.self);
            }
        });
        jPanel.add((Component)jToggleButton, strings[33]);
        this.expandPanel = new JPanel();
        this.add((Component)this.expandPanel, strings[37]);
        this.expandPanel.setLayout(new MigLayout(strings[34], strings[26], strings[23]));
        JPanel jPanel2 = new JPanel();
        this.expandPanel.add((Component)jPanel2, strings[4]);
        jPanel2.setLayout(new MigLayout(strings[34], strings[27], strings[3]));
        this.infoLabel = new JLabel(strings[0]);
        jPanel2.add((Component)this.infoLabel, strings[29]);
        this.declineButton = new JButton();
        this.declineButton.setIcon(IconLoader.load(strings[40], strings[41], 16));
        this.acceptButton = new JButton();
        this.acceptButton.setIcon(IconLoader.load(strings[40], strings[12], 16));
        jPanel2.add((Component)this.acceptButton, strings[8]);
        jPanel2.add((Component)this.declineButton, strings[19]);
        JScrollPane jScrollPane = new JScrollPane();
        // 31 is JScrollPane's HORIZONTAL_SCROLLBAR_NEVER. With line and word wrap set below, long
        // text wraps instead of scrolling sideways.
        jScrollPane.setHorizontalScrollBarPolicy(31);
        this.expandPanel.add((Component)jScrollPane, strings[30]);
        this.textArea = new JTextArea();
        // One row and one column keep the text area's own preferred size minimal.
        this.textArea.setRows(1);
        this.textArea.setColumns(1);
        this.textArea.setWrapStyleWord(true);
        this.textArea.setLineWrap(true);
        this.textArea.setText(strings[5]);
        this.textArea.setEditable(true);
        jScrollPane.setViewportView((Component)this.textArea);
        // Every change to the text, including one made by setDetailText, reaches the
        // TextChangeListener bound to this card.
        this.textArea.getDocument().addDocumentListener(new TextChangeListener(this));
        // The expand button is a plain JButton whose selected state stays false unless set, so the
        // detail area starts hidden until the toggle button opens it.
        this.expandPanel.setVisible(this.expandButton.isSelected());
        if (switchMapSet) {
            Registry.setEntries(new Registry[2]);
        }
    }

    @Override
    public void setTitle(String string) {
        // Titles longer than 50 characters are cut to their first 24. A 60-character title shows
        // 24 characters, while a 50-character one is kept whole. A null title throws on length().
        if (string.length() > 50) {
            string = string.substring(0, 24);
        }
        this.titleLabel.setText(string.toUpperCase());
        // Forwards to the registry so the owner can redraw with the new title.
        this.refresh();
    }

    @Override
    public String getTitle() {
        return this.titleLabel.getText();
    }

    public void setInfo(String string) {
        // The text is shown after a fixed prefix from the string table; a null argument is
        // appended as the word "null".
        this.infoLabel.setText(strings[1] + string);
    }

    public void setStatus(String string) {
        this.statusLabel.setText(string);
    }

    public void setDetailText(String string) {
        this.textArea.setText(string);
    }

    public void addAcceptListener(ActionListener actionListener) {
        this.acceptButton.addActionListener(actionListener);
    }

    public void setAcceptTooltip(String string) {
        this.acceptButton.setToolTipText(string);
    }

    public Component getAcceptButton() {
        return this.acceptButton;
    }

    public void addDeclineListener(ActionListener actionListener) {
        this.declineButton.addActionListener(actionListener);
    }

    public void setDeclineTooltip(String string) {
        this.declineButton.setToolTipText(string);
    }

    public Component getDeclineButton() {
        return this.declineButton;
    }

    public void addMuteListener(ActionListener actionListener) {
        this.muteButton.addActionListener(actionListener);
    }

    public void setMuteTooltip(String string) {
        this.muteButton.setToolTipText(string);
    }

    public Component getMuteButton() {
        return this.muteButton;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public unnamed.NamedKind getType() {
        // Every card reports the same type, fixed in the static initializer.
        return defaultType;
    }

    @Override
    public void handleEvent(String event, String data) {
    }

    @Override
    public void setMessage(String string) {
        this.showMessage(string);
    }

    @Override
    public Component applyViewMode(Renderer renderer) {
        boolean switchMapSet = SelectorPanel.getSwitchMap() != null;
        this.viewMode = renderer;
        // The switchMapSet value sampled above decides the HOVER case. With no map, it clears the
        // expand button's text and icon and stops; with a map, it falls through into LIST, which
        // ends with the LIST icon.
        switch (this.viewMode) {
            case HOVER: {
                this.getExpandButton().setText("");
                this.getExpandButton().setIcon(null);
                if (!switchMapSet) break;
            }
            case LIST: {
                this.getExpandButton().setText("");
                this.getExpandButton().setIcon(IconLoader.load(strings[18], strings[20], 16));
                break;
            }
        }
        // Left alignment and a non-opaque background apply in every mode, and the component
        // returned is this card itself.
        this.setAlignmentX(0.0f);
        this.getPreferredSize();
        this.self.setOpaque(false);
        return this.self;
    }

    @Override
    public void refresh() {
        // Delegates entirely to the registry, which must be non-null here.
        this.callback.refresh();
    }

    @Override
    public AbstractButton getExpandButton() {
        return this.expandButton;
    }

    @Override
    public ExportDetails getExtra() {
        // Always null, so callers of getExtra must handle a missing value.
        return null;
    }

    @Override
    public List<String> getItems() {
        // Returns the live list, not a copy; changes made by the caller show up in this card's
        // items.
        return this.items;
    }

    @Override
    public void addItem(String string) {
        // Appends without checking for duplicates.
        this.items.add(string);
    }

    @Override
    public void addItems(String[] stringArray) {
        // With no switch map, the flag makes this a plain bounded loop: check the index against
        // the length, add one element, repeat. For ["a", "b"] it adds "a" then "b" and returns
        // when the index reaches 2; an empty array returns at once.
        boolean checkBounds = SelectorPanel.getSwitchMap() == null;
        int length = stringArray.length;
        int index = 0;
        while (true) {
            if (checkBounds) {
                if (index >= length) {
                    return;
                }
                checkBounds = false;
                continue;
            }
            String string = stringArray[index];
            this.items.add(string);
            ++index;
            checkBounds = true;
        }
    }

    @Override
    public void removeItems(String[] stringArray) {
        // Same loop as addItems. List.remove(Object) drops only the first equal entry, so removing
        // ["a"] from [a, b, a] leaves [b, a], and strings not present are ignored.
        boolean checkBounds = SelectorPanel.getSwitchMap() == null;
        int length = stringArray.length;
        int index = 0;
        while (true) {
            if (checkBounds) {
                if (index >= length) {
                    return;
                }
                checkBounds = false;
                continue;
            }
            String string = stringArray[index];
            this.items.remove(string);
            ++index;
            checkBounds = true;
        }
    }

    @Override
    public void removeItem(String string) {
        // Removes only the first equal entry; an absent string leaves the list unchanged.
        this.items.remove(string);
    }

    @Override
    public void dismiss() {
        // Hands the card back to the registry for removal; the card itself keeps no record that it
        // was dismissed.
        this.callback.remove(this);
    }
}
