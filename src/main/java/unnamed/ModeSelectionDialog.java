/*
 * Modal dialog that lets the user pick one of two distribution modes with a pair of radio buttons,
 * and lists in a text pane which Feature values are included and which are not. Selecting either
 * radio button calls refreshOutput, which rebuilds the pane through appendText. Confirm and cancel
 * (cancel is also bound to Escape) only record a result code and hide the dialog. The outcome is
 * then read through getResult and getMode. All visible texts, layout constraints and resource
 * names come from the strings table, which the static initializer fills once.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

/**
 * The Class ModeSelectionDialog.
 */
public class ModeSelectionDialog extends JDialog {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -1385175209613859822L;

    /** The result. */
    public int result = JOptionPane.CANCEL_OPTION;

    /** The default style. */
    public Style defaultStyle;

    /** The mono style. */
    public Style monoStyle;

    /** The error style. */
    public Style errorStyle;

    /** The standard button. */
    JRadioButton standardButton;

    /** The advanced button. */
    JRadioButton advancedButton;

    /** The footer panel. */
    private JPanel footerPanel;

    /** The radio panel. */
    private JPanel radioPanel;

    /** The main panel. */
    private HeaderPanel mainPanel;

    /** The confirm button. */
    private JButton confirmButton;

    /** The mode group. */
    private final ButtonGroup modeGroup = new ButtonGroup();

    /** The text. */
    public String text = "";

    /** The mode. */
    private Distribution mode = Distribution.UNDEFINED;

    /** The escape listener. */
    ActionListener escapeListener = event -> cancel();
    /** The output pane. */
    private JTextPane outputPane;
    /** The scroll pane. */
    private JScrollPane scrollPane;

    /**
     * Table of texts looked up by fixed index throughout the constructor and methods; the static
     * initializer fixes each entry's position, so indexes must not shift.
     */
    private static final String[] strings;
    static {
        // Rebuilds the table from packed character blocks: every chunk after the first is preceded
        // by a character holding its length, and each character in a chunk is XORed with the block
        // key combined with a mask chosen by its position.
        final String[] decoded = new String[43];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk has no length prefix, so its length is given here as a character value
        // ('\f' is 12).
        char chunkLength = '\f';
        // Starts at -1 because the loop increments before reading; afterwards the increment steps
        // over the length character, e.g. after a 12-character first chunk offset becomes 12, the
        // next length is read at 12 and the next chunk starts at 13.
        int offset = -1;
        int key = 70;
        boolean secondPart = false;
        while (true) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 10;
                    break;
                }
                // The mask cycles through seven values by position modulo 7, restarts at each
                // chunk, and is combined with the current block key.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interned so equal texts share one instance; count gives each text its index in the
            // table, continuing across both blocks.
            decoded[count++] = new String(chars).intern();
            // While packed data remains, the character at the new offset is the next chunk's
            // length.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // Stops after the second block; after the first block it instead resets offset, length
            // and key and goes on filling the same table.
            if (secondPart) {
                break;
            }
            // the second packed block has its own first chunk length and key
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0010';
            offset = -1;
            key = 78;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * Instantiates a new mode selection dialog.
     *
     * @param owner the owner
     * @param mode the mode
     */
    public ModeSelectionDialog(final JDialog owner, final Distribution mode) {
        // Application-modal, so it blocks input to the application's other windows while visible.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        // Escape is registered on the root pane for the whole focused window, so it cancels
        // whichever child has focus.
        final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(escapeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

        setIconImage(Toolkit.getDefaultToolkit().getImage(ModeSelectionDialog.class.getResource(ModeSelectionDialog.strings[14])));
        // Kept as the starting mode; cancel leaves it untouched, so getMode then returns the value
        // passed in.
        this.mode = mode;
        addWindowListener(new ModeDialogWindowListener(this, mode));
        setTitle(ModeSelectionDialog.strings[40]);
        setSize(380, 407);
        final MigLayout migLayout = new MigLayout("", ModeSelectionDialog.strings[17], ModeSelectionDialog.strings[42]);
        getContentPane().setLayout(migLayout);

        mainPanel = new HeaderPanel(false);
        // Read before the components are built but only checked at the end of the constructor.
        final int[] licenseFlags = License2.getFlags();

        getContentPane().add(mainPanel, ModeSelectionDialog.strings[1]);

        radioPanel = new JPanel();
        radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(radioPanel, ModeSelectionDialog.strings[8]);
        final MigLayout migLayout_1 = new MigLayout("", ModeSelectionDialog.strings[38], ModeSelectionDialog.strings[11]);
        radioPanel.setLayout(migLayout_1);

        standardButton = new JRadioButton(ModeSelectionDialog.strings[5]);
        standardButton.setFont(new Font(ModeSelectionDialog.strings[34], Font.PLAIN, 12));
        standardButton.addActionListener(event -> refreshOutput());
        modeGroup.add(standardButton);
        // Standard is preselected, and the shared ButtonGroup then keeps exactly one of the two
        // buttons selected, which confirm relies on to pick the mode.
        standardButton.setSelected(true);

        radioPanel.add(standardButton, ModeSelectionDialog.strings[13]);

        advancedButton = new JRadioButton(ModeSelectionDialog.strings[6]);
        advancedButton.setFont(new Font(ModeSelectionDialog.strings[35], Font.PLAIN, 12));
        advancedButton.addActionListener(event -> refreshOutput());
        modeGroup.add(advancedButton);
        radioPanel.add(advancedButton, ModeSelectionDialog.strings[2]);

        footerPanel = new JPanel();
        footerPanel.setBorder(null);
        getContentPane().add(footerPanel, ModeSelectionDialog.strings[19]);
        final MigLayout migLayout_4 = new MigLayout(ModeSelectionDialog.strings[7], ModeSelectionDialog.strings[4],
                ModeSelectionDialog.strings[9]);
        footerPanel.setLayout(migLayout_4);

        final JPanel button_panel_ok_cancel = new JPanel();
        footerPanel.add(button_panel_ok_cancel, ModeSelectionDialog.strings[22]);
        final MigLayout migLayout_5 = new MigLayout(ModeSelectionDialog.strings[37], ModeSelectionDialog.strings[20],
                ModeSelectionDialog.strings[33]);
        button_panel_ok_cancel.setLayout(migLayout_5);

        final JButton cancelButton = new JButton(ModeSelectionDialog.strings[28]);
        cancelButton.setActionCommand(ModeSelectionDialog.strings[31]);
        cancelButton.setIcon(IconLoader.loadIcon(ModeSelectionDialog.strings[23], ModeSelectionDialog.strings[16], 16));
        cancelButton.addActionListener(event -> cancel());

        button_panel_ok_cancel.add(cancelButton, ModeSelectionDialog.strings[24]);

        confirmButton = new JButton(ModeSelectionDialog.strings[10]);
        confirmButton.setFont(new Font(ModeSelectionDialog.strings[35], Font.BOLD, 11));
        confirmButton.setActionCommand(ModeSelectionDialog.strings[21]);
        confirmButton.setIcon(IconLoader.loadIcon(ModeSelectionDialog.strings[41], ModeSelectionDialog.strings[0], 16));
        confirmButton.addActionListener(e -> confirm());
        // As the default button it is also triggered by Enter.
        getRootPane().setDefaultButton(confirmButton);

        button_panel_ok_cancel.add(confirmButton, ModeSelectionDialog.strings[27]);

        scrollPane = new JScrollPane();
        getContentPane().add(scrollPane, ModeSelectionDialog.strings[3]);

        outputPane = new JTextPane();
        scrollPane.setViewportView(outputPane);
        // Placeholder text that the first refreshOutput clears.
        outputPane.setText(ModeSelectionDialog.strings[32]);

        // pack replaces the size set above with the preferred size, and runs before centering so
        // setLocationRelativeTo uses that final size.
        pack();
        setLocationRelativeTo(owner);

        defaultStyle = outputPane.getStyle(ModeSelectionDialog.strings[30]);
        // Styles form a chain: monoStyle inherits defaultStyle and changes the font family, and
        // errorStyle inherits monoStyle and adds red text, so a change to a parent shows through
        // in its children.
        monoStyle = outputPane.addStyle(ModeSelectionDialog.strings[12], defaultStyle);
        StyleConstants.setFontFamily(monoStyle, ModeSelectionDialog.strings[29]);
        errorStyle = outputPane.addStyle(ModeSelectionDialog.strings[26], monoStyle);
        StyleConstants.setForeground(errorStyle, Color.RED);

        // Increments the Counter value once for each dialog built while flags are present, by
        // read, add and write back; e.g. a stored 3 becomes 4.
        if (licenseFlags != null) {
            int k = Counter.getValue();
            k += 1;
            Counter.setValue(k);
        }
    }

    /**
     * Refresh output.
     */
    final void refreshOutput() {
        License2.getFlags();
        final Document outputPaneDoc = outputPane.getDocument();
        try {
            // Clears the whole pane before rebuilding; the range covers exactly the current
            // content, so the catch only logs.
            outputPaneDoc.remove(0, outputPaneDoc.getLength());
        } catch (final BadLocationException e) {
            Log.logger.debug(Log.formatException(e));
        }
        appendText(ModeSelectionDialog.strings[25]);
        appendText(ModeSelectionDialog.strings[15]);
        // Two passes over Feature.values() split the features into an included list and an
        // excluded list, one label per line, in declaration order.
        for (final Feature f : Feature.values()) {
            if (f.isIncluded()) {
                appendText(f.getLabel() + "\n");
            }
        }
        // Blank line separating the two lists.
        appendText("\n");
        appendText(ModeSelectionDialog.strings[18]);
        appendText(ModeSelectionDialog.strings[36]);
        for (final Feature f : Feature.values()) {
            if (!f.isIncluded()) {
                appendText(f.getLabel() + "\n");
            }
        }

        // Enables confirm once a listing has been shown.
        confirmButton.setEnabled(true);
    }

    /**
     * Append text.
     *
     * @param text the text
     */
    public void appendText(final String text) {
        try {
            final Document outputPaneDoc = outputPane.getDocument();
            final int len = outputPaneDoc.getLength();
            // With the caret at the end and no selection, replaceSelection inserts the text there
            // instead of replacing anything.
            outputPane.setCaretPosition(len);
            outputPane.replaceSelection(text);
            // modelToView returns null while the pane has no size yet, hence the check before
            // scrolling to the end.
            final Rectangle view = outputPane.modelToView(outputPaneDoc.getLength());
            if (view != null) {
                outputPane.scrollRectToVisible(view);
            }
        } catch (final BadLocationException e) {
            // Failures go to standard output behind a table text, unlike refreshOutput, which uses
            // the logger.
            System.out.println(ModeSelectionDialog.strings[39] + e);
        }
    }

    /**
     * Confirm.
     */
    private void confirm() {
        // Records OK before hiding, so the result is already set when the dialog disappears.
        result = JOptionPane.OK_OPTION;
        setVisible(false);
        text = "";
        // The mode is taken from the radio selection: standard gives EDFSTANDARD, and any other
        // selection gives EDFAVANCEE.
        mode = standardButton.isSelected() ? Distribution.EDFSTANDARD : Distribution.EDFAVANCEE;
    }

    /**
     * Cancel.
     */
    final void cancel() {
        // Called by the Cancel button and by Escape; it only resets the result, leaving mode and
        // text as they were.
        result = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }

    /**
     * Gets the result.
     *
     * @return the result
     */
    public int getResult() {
        return result;
    }

    /**
     * Gets the mode.
     *
     * @return the mode
     */
    public Distribution getMode() {
        return mode;
    }
}
